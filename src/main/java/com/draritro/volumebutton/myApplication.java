/*
 * Application class that runs two library initialisers and then publishes static shared state.
 * This state is the application context, the default SharedPreferences used by the other classes
 * and the current activity. Static members here are usable only after onCreate has run.
 */
package com.draritro.volumebutton;

import a.a.a.a.c_2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class myApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached, before onCreate.
        android.support.b.a_2.a(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        c_2.a(this, new com.b.a.a_2());
        instance = this;
        appContext = getApplicationContext();

        // Every static prefs user, such as PromoPrompts and AppGratuitaUnlocker, reads this
        // default preferences file. Activities reach the same file through PreferenceManager.
        prefs = PreferenceManager
                .getDefaultSharedPreferences(appContext);
    }
    private static myApplication instance;

    public static SharedPreferences prefs;

    public static Context appContext;
    public static Activity currentActivity;

    /**
     * Reads the flag written by AppGratuitaUnlocker, defaulting to locked.
     */
    public static boolean isAppUnlocked()
    {
        return prefs.getBoolean("isappunlocked", false);
    }
}
