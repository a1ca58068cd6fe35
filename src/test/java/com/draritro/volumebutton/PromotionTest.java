/*
 * Each test drives the app through preferenceActivity and reads what it started from the
 * activity's shadow queue; getNextStartedActivity removes the intent it returns, so successive
 * calls step through the starts in order and null means none is left. Prompt counters in
 * myApplication.prefs are seeded just below their thresholds, so one or two openings of the
 * settings screen cross them.
 */
package com.draritro.volumebutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// The about screen, invitations, promotion prompts and the partner unlock, reached from the
// settings screen as the app reaches them; the partner app is not installed, so the app stays locked.
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    private static Activity openSettings() {
        return Robolectric.buildActivity(preferenceActivity.class).setup().get();
    }

    /**
     * Clicks About to check that settings starts aboutAppActivity, then builds that activity
     * itself, since Robolectric records a started intent without launching it.
     */
    private static Activity openAbout() {
        Activity settings = openSettings();
        settings.findViewById(R.id.btnAbout).performClick();
        assertEquals(aboutAppActivity.class.getName(), nextStarted(settings));
        return Robolectric.buildActivity(aboutAppActivity.class).setup().get();
    }

    /**
     * Returns null when nothing more was started, letting tests assert that no screen opened.
     */
    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Unwraps a chooser intent to the ACTION_SEND intent it carries and returns the shared text,
     * failing if either action differs.
     */
    private static String sharedText(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        return share.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void aboutScreenShowsTheVersionAndItsButtonsShare() {
        Activity about = openAbout();
        assertEquals("Version: 1.0", ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());

        // Each click queues one intent, read back at once so the next read belongs to the next
        // button.
        about.findViewById(R.id.imgTweeter).performClick();
        Intent tweet = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        assertTrue(tweet.getDataString().startsWith("https://twitter.com/home?status="));

        about.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(about).getNextStartedActivity();
        assertEquals(InviteFriendsActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("isSharing", false));

        about.findViewById(R.id.imgGPlus).performClick();
        Intent plus = shadowOf(about).getNextStartedActivity();
        assertTrue(plus.getStringExtra(Intent.EXTRA_TEXT).endsWith(about.getString(R.string.txt_market_url)));
    }

    @Test
    public void rateUsOpensTheStorePageOrSaysThereIsNoStore() {
        Activity about = openAbout();
        about.findViewById(R.id.btnRateUs).performClick();
        assertEquals("market://details?id=com.draritro.volumebutton",
                shadowOf(about).getNextStartedActivity().getDataString());

        // With checkActivities on, starting an intent that no activity resolves throws, so the
        // second click takes the no-store path and shows the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        about.findViewById(R.id.btnRateUs).performClick();
        assertEquals(about.getString(R.string.txt_MarketNA), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteFriendsSharesTheStoreLinkAtOnceWhenSharing() {
        // isSharing makes the activity open the chooser from onCreate and finish without waiting
        // for a click.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteFriendsActivity.class)
                .putExtra("isSharing", true);
        Activity invite = Robolectric.buildActivity(InviteFriendsActivity.class, intent).setup().get();

        assertTrue(sharedText(shadowOf(invite).getNextStartedActivity())
                .endsWith(invite.getString(R.string.txt_market_url)));
        assertTrue(invite.isFinishing());
    }

    @Test
    public void inviteFriendsShowsTheInvitationFirst() {
        Activity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        // Without isSharing nothing is started until the button is pressed, and the shared text
        // then begins with the invitation shown on screen.
        assertNull(shadowOf(invite).getNextStartedActivity());
        String invitation = ((TextView) invite.findViewById(R.id.txtInvite)).getText().toString();

        invite.findViewById(R.id.btnInvite).performClick();
        assertTrue(sharedText(shadowOf(invite).getNextStartedActivity()).startsWith(invitation));
    }

    @Test
    public void installPromptComesAtTheEleventhCountUntilNever() {
        // Seeded at 9: the first opening shows no dialog, the second shows it, and its neutral
        // button stores donotaskme, after which the third opening leaves the count at 11.
        myApplication.prefs.edit().putInt("countofadprompt", 9).commit();
        openSettings();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        openSettings();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The dialog delivers button clicks through a handler message, so the looper is idled
        // before the stored flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(myApplication.prefs.getBoolean("donotaskme", false));

        openSettings();
        assertEquals(11, myApplication.prefs.getInt("countofadprompt", 0));
    }

    @Test
    public void invitePromptsOpenInviteFriendsAtTheirCounts() {
        // First-time counter at 3: the next opening starts nothing and the one after starts
        // InviteFriendsActivity and sets firsttimeasked; then the after-ad counter at 12 makes one
        // opening start it once, and a second read finds the queue empty.
        myApplication.prefs.edit().putInt("countofinviteaskfirsttime", 3).commit();
        assertNull(nextStarted(openSettings()));

        assertEquals(InviteFriendsActivity.class.getName(), nextStarted(openSettings()));
        assertTrue(myApplication.prefs.getBoolean("firsttimeasked", false));

        myApplication.prefs.edit().putInt("countofinviteask", 12).commit();
        Activity settings = openSettings();
        assertEquals(InviteFriendsActivity.class.getName(), nextStarted(settings));
        assertNull(nextStarted(settings));
    }

    @Test
    public void appStaysLockedWithoutThePartnerApp() {
        // With the partner app absent, opening settings leaves the app locked, the
        // already-unlocked flag unset and no dialog shown.
        openSettings();

        assertFalse(myApplication.isAppUnlocked());
        assertFalse(myApplication.prefs.getBoolean("alreadyunlockedforappgratutia", false));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
