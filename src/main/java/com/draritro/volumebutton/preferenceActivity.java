/*
 * Settings screen that reads and writes the default shared preferences behind the volume panels: a
 * dark theme flag, the ongoing notification switch, an auto-hide delay in seconds and the list of
 * volume rows to show. Each control writes its key with commit as soon as it changes, so there is
 * no save step. The notification switch also posts or cancels the notification, whose builder is
 * static so the boot-time service can call it. After the controls are wired, onCreate runs the
 * unlock check and then the promotion prompts.
 */
package com.draritro.volumebutton;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

public class preferenceActivity extends Activity implements View.OnClickListener {

    static final int NOTIFICATION_ID = 1;

    SharedPreferences prefs;
    CheckBox darkCheckBox;
    CheckBox notificationCheckBox;
    TextView autoHideText;
    SeekBar autoHideSeekBar;
    ListView panelItemsList;
    private String[] volumeBarNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preference);

        myApplication.currentActivity = this;

        prefs = PreferenceManager
                .getDefaultSharedPreferences(this);

        darkCheckBox = (CheckBox) findViewById(R.id.chkDark);
        darkCheckBox.setChecked(prefs.getBoolean("isdark", false));
        darkCheckBox.setOnClickListener(this);

        notificationCheckBox = (CheckBox) findViewById(R.id.chkNotification);
        notificationCheckBox.setChecked(prefs.getBoolean("showNotification", true));
        notificationCheckBox.setOnClickListener(this);

        findViewById(R.id.btnAbout).setOnClickListener(this);

        // the seek bar counts from 0, the delay from 1 second
        autoHideText = (TextView) findViewById(R.id.txtAutoHide);
        autoHideSeekBar = (SeekBar) findViewById(R.id.seekBarAutoHide);
        // With no saved value the default 10 becomes progress 9, and showAutoHideDelay adds the
        // one back for the label.
        autoHideSeekBar.setProgress(prefs.getInt("autohidepanel", 10) - 1);
        showAutoHideDelay();

        // Registered after the initial setProgress, so opening the screen does not rewrite the
        // stored delay.
        autoHideSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Stores progress plus one, so progress 0 saves a 1-second delay; fromUser is not
                // checked, so a setProgress made from code is stored as well.
                prefs.edit().putInt("autohidepanel", progress + 1).commit();
                showAutoHideDelay();
            }
        });

        volumeBarNames = getResources().getStringArray(R.array.volumebar_array);

        panelItemsList = (ListView) findViewById(R.id.listPanelItems);
        panelItemsList.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice, volumeBarNames));

        // ALL is the default and checks every row; any other value is the semicolon-joined list
        // written below, and a row is checked when its name occurs in it.
        String panelItems = prefs.getString("SelectedItems", "ALL");

        for (int i = 0; i < volumeBarNames.length; i++) {
            panelItemsList.setItemChecked(i, panelItems.equals("ALL") || panelItems.contains(volumeBarNames[i]));
        }

        panelItemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the panels test each name with contains
                StringBuilder selectedItems = new StringBuilder();

                // Rebuilds the whole list from the checked rows on every click, e.g. Media and
                // Voice call checked gives "Media;Voice call;". Unchecking every row stores an
                // empty string, not ALL, so no row is checked on reopening.
                for (int i = 0; i < volumeBarNames.length; i++) {
                    if (panelItemsList.isItemChecked(i)) {
                        selectedItems.append(volumeBarNames[i]).append(';');
                    }
                }

                prefs.edit().putString("SelectedItems", selectedItems.toString()).commit();
            }
        });

        AppGratuitaUnlocker.unlockForAppGratuita(this);

        // The install and invite-after-ad prompts run only while the app is locked; the first-time
        // invite prompt runs either way.
        if (!myApplication.isAppUnlocked()) {
            PromoPrompts.showInstallPrompt(this);
            PromoPrompts.showInviteAfterAdPrompts(this);
        }

        PromoPrompts.showFirstTimeInvitePrompt(this);
    }

    /**
     * Reads the bar rather than the preference and adds one, e.g. progress 0 gives "Hide the panel
     * after 1 seconds".
     */
    private void showAutoHideDelay() {
        autoHideText.setText("Hide the panel after " + (autoHideSeekBar.getProgress() + 1) + " seconds");
    }

    @Override
    public void onClick(View v) {
        // A checkbox has already toggled when its click listener runs, so isChecked gives the new
        // value to store.
        switch (v.getId()) {
            case R.id.chkDark:
                prefs.edit().putBoolean("isdark", darkCheckBox.isChecked()).commit();
                break;
            case R.id.chkNotification:
                prefs.edit().putBoolean("showNotification", notificationCheckBox.isChecked()).commit();

                // The preference is committed first; cancel uses the same NOTIFICATION_ID that
                // showNotification posts under.
                if (notificationCheckBox.isChecked()) {
                    showNotification(this);
                } else {
                    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
                }
                break;
            case R.id.btnAbout:
                startActivity(new Intent(this, aboutAppActivity.class));
                break;

        }

    }

    // An ongoing notification whose tap shows the floating panel
    public static void showNotification(Context context) {
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one pending intent
        // for the panel service.
        PendingIntent panelIntent = PendingIntent.getService(context, 0,
                new Intent(context, floatingPanelService.class), PendingIntent.FLAG_UPDATE_CURRENT);

        // Notifying under the fixed NOTIFICATION_ID replaces any earlier one, so repeated calls
        // leave a single notification.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Tap to show the volume panel")
                .setContentIntent(panelIntent)
                .setOngoing(true)
                .build();

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(NOTIFICATION_ID, notification);
    }
}
