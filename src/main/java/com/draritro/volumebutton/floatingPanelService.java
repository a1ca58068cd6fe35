/*
 * Shows the volume controls as a floating overlay drawn by WindowManager instead of an activity.
 * Each start command removes any existing panel and inflates a fresh one in the stored theme. It
 * wires six seek bars to their audio streams and hides deselected rows, then adds the view. A
 * Handler runnable stops the service after a delay, and slider changes re-post it with a shorter
 * delay. Stopping the service removes the overlay in onDestroy.
 */
package com.draritro.volumebutton;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class floatingPanelService extends Service {

    /**
     * Assigned in showPanel, so it is set whenever panelView is non-null.
     */
    private WindowManager windowManager;
    private View panelView;
    AudioManager audioManager = null;
    LinearLayout ringLayout;
    LinearLayout mediaLayout;
    LinearLayout alarmLayout;
    LinearLayout systemLayout;
    LinearLayout voiceLayout;
    LinearLayout notificationLayout;
    SeekBar alarmSeekBar = null;
    SeekBar mediaSeekBar = null;
    SeekBar phoneSeekBar = null;
    SeekBar systemSeekBar = null;
    SeekBar callSeekBar = null;
    SeekBar notificationSeekBar = null;
    ImageView closeButton = null;
    /**
     * Replaced from preferences in showPanel before the first post.
     */
    public int autoHideDelay = 3500;
    /**
     * Delay after the last slider change. Here it is shorter than MainActivity's value and is not
     * shared with it.
     */
    static int seekChangeHideDelay = 4000;
    Runnable hideRunnable;
    Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a started-only service that cannot be bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);

        // A repeated start replaces the visible panel instead of stacking a second overlay. The
        // old timer is cancelled so it cannot stop the new panel early.
        if (panelView != null) {
            windowManager.removeView(panelView);
            handler.removeCallbacks(hideRunnable);
        }

        showPanel(getApplicationContext());

        // A new runnable is created on every start. The removeCallbacks above must therefore run
        // before this reassignment, or the old runnable could no longer be cancelled.
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                floatingPanelService.this.stopSelf();
            }
        };

        handler.postDelayed(hideRunnable, autoHideDelay);

        // If the process is killed, the system does not recreate the service, so no panel
        // reappears on its own.
        return Service.START_NOT_STICKY;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing the view here is required, or the overlay would stay on screen after the
        // service stops.
        if (panelView != null) {
            windowManager.removeView(panelView);
        }

        handler.removeCallbacks(hideRunnable);
    }

    /**
     * Same wiring as MainActivity.setupSeekBar. The listener is attached after the initial
     * progress so setup does not change volumes or timers.
     */
    private void setupSeekBar(SeekBar seekBar, final int streamType) {
        seekBar.setMax(audioManager.getStreamMaxVolume(streamType));
        seekBar.setProgress(audioManager.getStreamVolume(streamType));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                audioManager.setStreamVolume(streamType,
                        progress, AudioManager.FLAG_PLAY_SOUND);

                handler.removeCallbacks(hideRunnable);
                handler.postDelayed(hideRunnable, seekChangeHideDelay);

            }
        });

    }

    @SuppressLint("NewApi")
    public void showPanel(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        // Seconds to milliseconds; the default 4 gives 4000 ms. This default differs from
        // MainActivity's 10.
        autoHideDelay = prefs.getInt("autohidepanel", 4) * 1000;

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);


        Boolean isDark = prefs.getBoolean("isdark", false);

        if (isDark) {
            // The inflated layout and the background colour both follow the isdark preference.
            panelView = inflater.inflate(R.layout.float_dark_main, null);
            panelView.setBackgroundColor(getResources().getColor(R.color.floating_panel_back_dark));
        } else {
            panelView = inflater.inflate(R.layout.float_main, null);
            panelView.setBackgroundColor(getResources().getColor(R.color.floating_panel_back_light));
        }

        // The panel is 50 pixels narrower than the display width reported here.
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);

        // TYPE_SYSTEM_ALERT draws above other apps and needs the system-alert-window permission.
        // The two flags keep the panel from taking key focus and let touches outside it reach the
        // windows beneath.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                size.x - 50,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);

		/* To Initialize all customizable panel items and set them */

        alarmSeekBar = (SeekBar) panelView.findViewById(R.id.seekBarAlarm);
        mediaSeekBar = (SeekBar) panelView.findViewById(R.id.seekBarMedia);
        phoneSeekBar = (SeekBar) panelView.findViewById(R.id.seekBarPhone);
        systemSeekBar = (SeekBar) panelView.findViewById(R.id.seekBarSystem);
        callSeekBar = (SeekBar) panelView.findViewById(R.id.seekBarCall);
        notificationSeekBar = (SeekBar) panelView.findViewById(R.id.seekBarNotification);

        ringLayout = (LinearLayout) panelView.findViewById(R.id.viewRing);
        mediaLayout = (LinearLayout) panelView.findViewById(R.id.viewMedia);
        alarmLayout = (LinearLayout) panelView.findViewById(R.id.viewAlarm);
        systemLayout = (LinearLayout) panelView.findViewById(R.id.viewSystem);
        voiceLayout = (LinearLayout) panelView.findViewById(R.id.viewVoice);
        notificationLayout = (LinearLayout) panelView.findViewById(R.id.viewNotification);


        closeButton = (ImageView) panelView.findViewById(R.id.imgCloseFloat);
        // Closing goes through stopSelf, so onDestroy removes the view and clears the timer.
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                floatingPanelService.this.stopSelf();

            }
        });

        setupSeekBar(alarmSeekBar, AudioManager.STREAM_ALARM);
        setupSeekBar(mediaSeekBar, AudioManager.STREAM_MUSIC);
        setupSeekBar(phoneSeekBar, AudioManager.STREAM_RING);
        setupSeekBar(systemSeekBar, AudioManager.STREAM_SYSTEM);
        setupSeekBar(callSeekBar, AudioManager.STREAM_VOICE_CALL);
        setupSeekBar(notificationSeekBar, AudioManager.STREAM_NOTIFICATION);

        // With CENTER gravity, x and y are offsets from the screen centre, so the panel sits 100
        // pixels below it.
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 100;

        String[] volumeBarNames = getApplicationContext().getResources().getStringArray(R.array.volumebar_array);

        String panelItems = prefs.getString("SelectedItems", "ALL");

        // Same index-to-row mapping and substring test as MainActivity. The order of
        // volumebar_array decides which row each name controls.
        for (int i = 0; i < volumeBarNames.length; i++) {
            if (panelItems != "ALL") {
                boolean isVisible = false;

                if (panelItems.contains(volumeBarNames[i])) {
                    isVisible = true;
                }

                switch (i) {
                    case 0:
                        setLayoutVisible(ringLayout, isVisible);
                        break;
                    case 1:
                        setLayoutVisible(notificationLayout, isVisible);
                        break;
                    case 2:
                        setLayoutVisible(mediaLayout, isVisible);
                        break;
                    case 3:
                        setLayoutVisible(alarmLayout, isVisible);
                        break;
                    case 4:
                        setLayoutVisible(systemLayout, isVisible);
                        break;
                    case 5:
                        setLayoutVisible(voiceLayout, isVisible);
                        break;

                }
            }
        }

        // Added last, after every child is configured. A failure here throws before onStartCommand
        // posts the hide timer.
        windowManager.addView(panelView, params);
    }

    private void setLayoutVisible(LinearLayout l, boolean isVisible) {
        if (isVisible) {
            l.setVisibility(LinearLayout.VISIBLE);
        } else {
            l.setVisibility(LinearLayout.GONE);
        }
    }

}
