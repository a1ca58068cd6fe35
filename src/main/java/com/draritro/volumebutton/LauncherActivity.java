/*
 * Entry activity that records a reward flag if it was opened with a data URI, then forwards to
 * MainActivity and closes itself.
 */
package com.draritro.volumebutton;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class LauncherActivity extends Activity {

    Intent mainIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launcher);

        // This runs before forwarding, so the preference is committed before MainActivity starts.
        markRewardIfLaunchedWithData();

        mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        // Finishing removes this activity from the back stack, so Back from MainActivity does not
        // return here.
        finish();

    }

    private void markRewardIfLaunchedWithData() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            // Any data URI counts; its scheme, host and contents are never checked.
            if (data != null) {
                // Launched with a data URI: mark the reward
                PreferenceManager.getDefaultSharedPreferences(this)
                        .edit()
                        .putBoolean("isJuliusRewarded", true)
                        .commit();
            }
        }
    }
}
