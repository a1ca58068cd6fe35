/*
 * Drives the two volume panels, the MainActivity screen and the floatingPanelService overlay,
 * against Robolectric's shadow audio and window managers. Sliders are moved with setProgress and
 * the resulting stream volumes are read back from AudioManager, while the main looper is advanced
 * by whole seconds to run the auto-hide timers. Preferences are written to myApplication.prefs
 * before a panel is built, because the panel reads them when it starts.
 */
package com.draritro.volumebutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    /**
     * Advances the main looper clock by the given seconds, running every delayed message that
     * falls due, such as the hide timers.
     */
    private void idleSeconds(int seconds) {
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void slide(View panel, int seekBarId, int progress) {
        ((SeekBar) panel.findViewById(seekBarId)).setProgress(progress);
    }

    @Test
    public void panelScreenSlidersSetVolumesAndRowsFollowSelectedItems() {
        // Only Media and Voice call are listed, so the other rows are hidden; setProgress still
        // works on a slider whatever its row's visibility, and seekBarPhone's value is read back
        // from STREAM_RING.
        myApplication.prefs.edit().putString("SelectedItems", "Media;Voice call;").commit();
        Activity panel = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = panel.getWindow().getDecorView();

        slide(root, R.id.seekBarMedia, 3);
        slide(root, R.id.seekBarPhone, 2);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));

        // Rows follow the stored names: viewMedia and viewVoice show while viewRing and
        // viewNotification are GONE.
        assertEquals(View.VISIBLE, root.findViewById(R.id.viewMedia).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.viewVoice).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.viewRing).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.viewNotification).getVisibility());
    }

    @Test
    public void panelScreenShowsEveryRowByDefaultInTheLightTheme() {
        // No preferences are written here, so the defaults apply; getThemeResId is called by
        // reflection because it is not part of the public Activity API.
        Activity panel = Robolectric.buildActivity(MainActivity.class).setup().get();

        for (int row : new int[]{R.id.viewRing, R.id.viewNotification, R.id.viewMedia,
                R.id.viewAlarm, R.id.viewSystem, R.id.viewVoice}) {
            assertEquals(View.VISIBLE, panel.findViewById(row).getVisibility());
        }
        assertEquals(R.style.VolumePanel_Light, (int) ReflectionHelpers.callInstanceMethod(panel, "getThemeResId"));
    }

    @Test
    public void panelScreenHidesAfterItsDelayAndASliderChangeRearmsIt() {
        // Trace with a 3-second delay: the slider moves at 2 seconds and rearms the timer, so at 4
        // seconds the screen is still open although the first timer would have fired at 3; idling
        // seekChangeHideDelay more then closes it.
        myApplication.prefs.edit().putInt("autohidepanel", 3).commit();
        Activity panel = Robolectric.buildActivity(MainActivity.class).setup().get();

        idleSeconds(2);
        slide(panel.getWindow().getDecorView(), R.id.seekBarAlarm, 1);
        idleSeconds(2);
        assertFalse(panel.isFinishing());

        idleSeconds(MainActivity.seekChangeHideDelay / 1000);
        assertTrue(panel.isFinishing());
    }

    @Test
    public void panelScreenButtonsOpenSettingsAndExit() {
        Activity panel = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The settings button starts preferenceActivity and leaves the panel open; only the exit
        // button finishes it.
        panel.findViewById(R.id.imgSetting).performClick();
        assertEquals(preferenceActivity.class.getName(),
                shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
        assertFalse(panel.isFinishing());

        panel.findViewById(R.id.imgExit).performClick();
        assertTrue(panel.isFinishing());
    }

    @Test
    public void floatingPanelShowsSetsVolumesAndCloses() {
        // Dark theme and a ring-only list are stored first; the dark background color and the
        // ring-only rows below show that the overlay reads the same keys as the screen.
        myApplication.prefs.edit().putBoolean("isdark", true).putString("SelectedItems", "Ring;").commit();
        ServiceController<floatingPanelService> controller = Robolectric.buildService(floatingPanelService.class,
                new Intent(app, floatingPanelService.class)).create().startCommand(0, 1);
        // The shadow window manager lists the views added through addView, so the overlay is found
        // there rather than in an activity.
        ShadowWindowManagerImpl windowManager =
                (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));

        assertEquals(1, windowManager.getViews().size());
        View overlay = windowManager.getViews().get(0);
        assertEquals(app.getResources().getColor(R.color.floating_panel_back_dark),
                ((ColorDrawable) overlay.getBackground()).getColor());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.viewRing).getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.viewSystem).getVisibility());

        slide(overlay, R.id.seekBarSystem, 4);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));

        // Close makes the service stop itself; the test then destroys it before checking that the
        // overlay has left the window manager.
        overlay.findViewById(R.id.imgCloseFloat).performClick();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        assertTrue(windowManager.getViews().isEmpty());
    }

    @Test
    public void floatingPanelHidesItselfAfterItsDelay() {
        // With no preferences written, the panel is still running after 3 idle seconds and has
        // stopped itself after the fourth.
        floatingPanelService service = Robolectric.buildService(floatingPanelService.class)
                .create().startCommand(0, 1).get();

        idleSeconds(3);
        assertFalse(shadowOf(service).isStoppedBySelf());
        idleSeconds(1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void floatingPanelStartedAgainShowsOneOverlayWithAFreshDelay() {
        // A second start at 2 seconds must not add another overlay and must restart the timer: the
        // service still runs 3 seconds later, 5 after the first start, and stops one second after
        // that.
        ServiceController<floatingPanelService> controller =
                Robolectric.buildService(floatingPanelService.class).create().startCommand(0, 1);
        ShadowWindowManagerImpl windowManager =
                (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));

        idleSeconds(2);
        controller.startCommand(0, 2);
        assertEquals(1, windowManager.getViews().size());

        idleSeconds(3);
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        idleSeconds(1);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        assertTrue(windowManager.getViews().isEmpty());
    }
}
