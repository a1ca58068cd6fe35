/*
 * Reads the showNotification flag, on by default, posts the ongoing notification through
 * preferenceActivity.showNotification when it is set, and stops at once; START_NOT_STICKY keeps
 * the system from recreating it after a kill.
 */
package com.draritro.volumebutton;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;

// Started at boot: shows the notification when it is on, then stops
public class startNotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("showNotification", true)) {
            preferenceActivity.showNotification(this);
        }

        stopSelf();

        return Service.START_NOT_STICKY;
    }
}
