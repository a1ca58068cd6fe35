/*
 * Checks both paths of LauncherActivity: a plain launcher intent starts MainActivity and finishes,
 * leaving the reward flag unset, while a launcher intent carrying a data URI sets that flag in
 * myApplication.prefs.
 */
package com.draritro.volumebutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Starts the app as Android's launcher does: the README's start command runs this class.
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * Adds the launcher category to the given intent and runs the activity through its full setup.
     */
    private Activity launch(Intent intent) {
        return Robolectric.buildActivity(LauncherActivity.class, intent.addCategory(Intent.CATEGORY_LAUNCHER))
                .setup().get();
    }

    @Test
    public void launchOpensThePanelAndCloses() {
        Activity launcher = launch(new Intent(Intent.ACTION_MAIN));

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        assertFalse(myApplication.prefs.getBoolean("isJuliusRewarded", false));

        // Builds MainActivity from the very intent the launcher started, then checks that it
        // registered itself as the current activity.
        Activity panel = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(panel, myApplication.currentActivity);
    }

    @Test
    public void launchWithDataMarksTheReward() {
        launch(new Intent(Intent.ACTION_MAIN, Uri.parse("https://example.com/reward")));

        assertTrue(myApplication.prefs.getBoolean("isJuliusRewarded", false));
    }
}
