/*
 * Shows the volume panel as an activity. It applies the stored theme, binds six seek bars to audio
 * streams and hides rows the user deselected. It also closes itself after a delay. A single
 * Handler runnable finishes the activity: it is posted at creation and re-posted with a shorter
 * delay on every slider change. It is cancelled in onStop. onCreate also publishes this instance
 * through static fields for other classes to use.
 */
package com.draritro.volumebutton;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.calldorado.Calldorado;

public class MainActivity extends FragmentActivity implements android.view.View.OnClickListener {

    SeekBar alarmSeekBar = null;
    SeekBar mediaSeekBar = null;
    SeekBar phoneSeekBar = null;
    SeekBar systemSeekBar = null;
    SeekBar callSeekBar = null;
    SeekBar notificationSeekBar = null;
    AudioManager audioManager = null;
    ImageView settingButton;
    ImageView exitButton;
    /**
     * Overwritten in onCreate from preferences, so this initial value is never used for the first
     * post.
     */
    public int autoHideDelay = 8000;

    LinearLayout ringLayout;
    LinearLayout mediaLayout;
    LinearLayout alarmLayout;
    LinearLayout systemLayout;
    LinearLayout voiceLayout;
    LinearLayout notificationLayout;
    Runnable hideRunnable;
    Handler handler = new Handler();
    SharedPreferences prefs;
    /**
     * Read once in onCreate; a theme change takes effect only when the activity is recreated.
     */
    Boolean isDarkTheme = false;
    private String[] volumeBarNames;

    private void initCalldorado() {
        Calldorado.a(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Library initializer run before any view setup.
        initCalldorado();

        prefs = PreferenceManager
                .getDefaultSharedPreferences(this);

        // The preference is stored in seconds. For example, the default 10 gives 10000 ms before
        // the panel closes on its own.
        autoHideDelay = prefs.getInt("autohidepanel", 10) * 1000;
        isDarkTheme = prefs.getBoolean("isdark", false);


        // setTheme must come before setContentView, or the inflated views would not pick up the
        // chosen style.
        if (isDarkTheme) {
            setTheme(R.style.VolumePanel_Dark);

        } else {
            setTheme(R.style.VolumePanel_Light);

        }

        setContentView(R.layout.activity_main);

        // Static references that outlive this instance. PromoPrompts.rateApp uses
        // myApplication.currentActivity to start the store intent.
        activeInstance = this;
        myApplication.currentActivity = this;

        settingButton = (ImageView) findViewById(R.id.imgSetting);
        exitButton = (ImageView) findViewById(R.id.imgExit);

        exitButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);

        hideRunnable = new Runnable() {
            @Override
            public void run() {
                MainActivity.this.finish();
            }
        };

        // First auto-close timer. Any slider change replaces it with seekChangeHideDelay, and
        // onStop cancels it.
        handler.postDelayed(hideRunnable, autoHideDelay);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        alarmSeekBar = (SeekBar) findViewById(R.id.seekBarAlarm);
        mediaSeekBar = (SeekBar) findViewById(R.id.seekBarMedia);
        phoneSeekBar = (SeekBar) findViewById(R.id.seekBarPhone);
        systemSeekBar = (SeekBar) findViewById(R.id.seekBarSystem);
        callSeekBar = (SeekBar) findViewById(R.id.seekBarCall);
        notificationSeekBar = (SeekBar) findViewById(R.id.seekBarNotification);

        // The system supplies each stream's range. For example, a stream whose max is 7 gets a
        // seek bar from 0 to 7.
        setupSeekBar(alarmSeekBar, AudioManager.STREAM_ALARM);
        setupSeekBar(mediaSeekBar, AudioManager.STREAM_MUSIC);
        setupSeekBar(phoneSeekBar, AudioManager.STREAM_RING);
        setupSeekBar(systemSeekBar, AudioManager.STREAM_SYSTEM);
        setupSeekBar(callSeekBar, AudioManager.STREAM_VOICE_CALL);
        setupSeekBar(notificationSeekBar, AudioManager.STREAM_NOTIFICATION);


        // The notification is shown by default unless the user turned it off.
        Boolean isShowingNotification = prefs.getBoolean("showNotification", true);

        if (isShowingNotification) {
            preferenceActivity.showNotification(MainActivity.this);
        }

        ringLayout = (LinearLayout) findViewById(R.id.viewRing);
        mediaLayout = (LinearLayout) findViewById(R.id.viewMedia);
        alarmLayout = (LinearLayout) findViewById(R.id.viewAlarm);
        systemLayout = (LinearLayout) findViewById(R.id.viewSystem);
        voiceLayout = (LinearLayout) findViewById(R.id.viewVoice);
        notificationLayout = (LinearLayout) findViewById(R.id.viewNotification);

        volumeBarNames = getApplicationContext().getResources().getStringArray(R.array.volumebar_array);

        String panelItems = prefs.getString("SelectedItems", "ALL");

        // Index i maps to a fixed row: 0 ring, 1 notification, 2 media, 3 alarm, 4 system, 5
        // voice. Reordering volumebar_array in resources would show or hide the wrong rows.
        for (int i = 0; i < volumeBarNames.length; i++) {
            if (panelItems != "ALL") {
                boolean isVisible = false;

                // This is a substring test on the stored string. A name that is contained in
                // another selected name would also count as selected.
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
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden rows take no space in the layout.
     */
    private void setLayoutVisible(LinearLayout l, boolean isVisible) {
        if (isVisible) {
            l.setVisibility(LinearLayout.VISIBLE);
        } else {
            l.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * Max and progress are set before the listener is attached. The initial setProgress therefore
     * does not write the volume back or reset the hide timer.
     */
    private void setupSeekBar(SeekBar seekBar, final int streamType) {
        seekBar.setMax(audioManager.getStreamMaxVolume(streamType));
        seekBar.setProgress(audioManager.getStreamVolume(streamType));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Fires for programmatic changes as well as user drags, because fromUser is not
            // checked.
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // FLAG_PLAY_SOUND plays a feedback tone at the new level on each step.
                audioManager.setStreamVolume(streamType,
                        progress, AudioManager.FLAG_PLAY_SOUND);

                // Removing first keeps only one pending finish. The panel then closes 5000 ms
                // after the last slider movement.
                handler.removeCallbacks(hideRunnable);
                handler.postDelayed(hideRunnable, seekChangeHideDelay);

            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancelling here stops a backgrounded activity from being finished by a stale timer.
        handler.removeCallbacks(hideRunnable);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.imgSetting:
                i = new Intent(this, preferenceActivity.class);
                startActivity(i);
                break;
            case R.id.imgExit:
                finish();
                break;

        }

    }

    /**
     * Shared, mutable delay used for every slider-triggered reschedule in this class.
     */
    public static int seekChangeHideDelay = 5000;
    static FragmentActivity activeInstance;
}
