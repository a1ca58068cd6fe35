/*
 * Checks that the settings screen writes the keys that the panel and the notification code read,
 * and that the ongoing notification follows the switch, the panel screen and boot. Notifications
 * are counted through the shadow NotificationManager. Boot is played by broadcasting
 * ACTION_BOOT_COMPLETED and then running the started startNotificationService by hand, since
 * Robolectric only records a started service.
 */
package com.draritro.volumebutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    private static Activity openSettings() {
        return Robolectric.buildActivity(preferenceActivity.class).setup().get();
    }

    @Test
    public void settingsAreWrittenUnderTheirKeysAndReadByThePanel() {
        Activity settings = openSettings();
        ListView rows = (ListView) settings.findViewById(R.id.listPanelItems);
        // With the defaults, SelectedItems is ALL so row 0 is checked, and the stored delay of 10
        // reads back as 10 seconds.
        assertTrue(rows.isItemChecked(0));
        assertEquals("Hide the panel after 10 seconds",
                ((TextView) settings.findViewById(R.id.txtAutoHide)).getText().toString());

        // Rows 0 and 4 start checked under ALL, so each click unchecks one; the stored list then
        // lacks Ring and System and keeps the rest.
        settings.findViewById(R.id.chkDark).performClick();
        ((SeekBar) settings.findViewById(R.id.seekBarAutoHide)).setProgress(0);
        rows.performItemClick(null, 0, 0);
        rows.performItemClick(null, 4, 4);

        assertTrue(myApplication.prefs.getBoolean("isdark", false));
        // Slider progress 0 was stored as 1, which the panel below turns into an autoHideDelay of
        // 1000 milliseconds.
        assertEquals(1, myApplication.prefs.getInt("autohidepanel", 0));
        String selected = myApplication.prefs.getString("SelectedItems", "ALL");
        assertFalse(selected.contains("Ring"));
        assertFalse(selected.contains("System"));
        assertTrue(selected.contains("Notification") && selected.contains("Voice call"));

        // Built after the writes, the panel picks up the dark theme, the 1-second delay and the
        // reduced row list.
        MainActivity panel = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.style.VolumePanel_Dark, (int) ReflectionHelpers.callInstanceMethod(panel, "getThemeResId"));
        assertEquals(1000, panel.autoHideDelay);
        assertEquals(View.GONE, panel.findViewById(R.id.viewRing).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.viewMedia).getVisibility());

        // Reopening loads the stored values back into the controls: dark box checked, row 0
        // unchecked, row 1 still checked.
        Activity reopened = openSettings();
        assertTrue(((CheckBox) reopened.findViewById(R.id.chkDark)).isChecked());
        assertFalse(((ListView) reopened.findViewById(R.id.listPanelItems)).isItemChecked(0));
        assertTrue(((ListView) reopened.findViewById(R.id.listPanelItems)).isItemChecked(1));
    }

    @Test
    public void notificationSwitchPostsAndCancelsIt() {
        Activity settings = openSettings();
        // The switch starts on by default, so this click turns it off; while it is off, opening
        // the panel screen posts nothing, and the second click posts one notification.
        settings.findViewById(R.id.chkNotification).performClick();
        assertFalse(myApplication.prefs.getBoolean("showNotification", true));
        assertEquals(0, notifications.size());

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, notifications.size());

        settings.findViewById(R.id.chkNotification).performClick();
        assertTrue(myApplication.prefs.getBoolean("showNotification", false));
        assertEquals(1, notifications.size());
    }

    @Test
    public void panelScreenPostsTheNotificationWhoseTapShowsTheFloatingPanel() throws Exception {
        // With default prefs the panel screen posts one ongoing notification, and sending its
        // content intent starts floatingPanelService, which the shadow application records.
        Robolectric.buildActivity(MainActivity.class).setup();

        List<Notification> posted = notifications.getAllNotifications();
        assertEquals(1, posted.size());
        assertTrue((posted.get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);

        posted.get(0).contentIntent.send();
        assertEquals(floatingPanelService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Broadcasts the boot action and idles so it is delivered, expects startNotificationService to
     * have been started, then runs that service by hand, which must stop itself whether or not it
     * posted.
     */
    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(app.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(startNotificationService.class.getName(), started.getComponent().getClassName());

        startNotificationService service = Robolectric.buildService(startNotificationService.class, started)
                .create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void bootShowsTheNotification() {
        // The notification is on by default, so boot posts exactly one.
        boot();
        assertEquals(1, notifications.size());
    }

    @Test
    public void bootShowsNoNotificationWhenItIsOff() {
        // Switched off beforehand, boot posts none, though the service still stops itself inside
        // boot.
        myApplication.prefs.edit().putBoolean("showNotification", false).commit();
        boot();
        assertEquals(0, notifications.size());
    }
}
