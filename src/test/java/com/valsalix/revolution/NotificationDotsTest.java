/*
 * Follows one notification for org.example.notes from being posted to being removed through the
 * notification_service listener. It checks that the app's row, the ring's badges, the grid dot and
 * the drawer dot appear and then go away again. flags reads the app row's notification flag and
 * info as "flag info", and dots counts shown views with a given id through RingMenuTest.count. The
 * dots preference, the contacts and the Notes grid icon are all set up before the ring starts, so
 * the home screen loads them at once.
 */
package com.valsalix.revolution;

import static com.valsalix.revolution.RingMenuTest.app;
import static com.valsalix.revolution.RingMenuTest.item;
import static com.valsalix.revolution.RingMenuTest.pass;
import static com.valsalix.revolution.RingMenuTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.database.Cursor;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 19: a notification marks its app, and the home screen shows a dot on it while it lasts. */
@RunWith(RobolectricTestRunner.class)
public class NotificationDotsTest {

    static String flags() {
        try (Cursor c = AppDatabase.getInstance(app).query("SELECT application_notification, application_notification_info"
                + " FROM application_table WHERE application_src = ?", new Object[] {"org.example.notes"})) {
            // The Notes row must exist by now; the result of moveToFirst is not checked.
            c.moveToFirst();
            // After removal the test expects "0 ", which shows the info becomes an empty string,
            // because a null would print as "null".
            return c.getInt(0) + " " + c.getString(1);
        }
    }

    static int dots(View parent, int id) {
        return RingMenuTest.count(parent, v -> v.getId() == id && v.isShown());
    }

    @Test
    public void postedNotificationShowsDotsUntilRemoved() {
        // commit, not apply, so the setting is written before the home screen reads it.
        activity_home_screen.getAppPreferences(app).edit().putBoolean("doNotificationDots", true).commit();
        RingLaunchTest.addContacts();
        // A grid icon for Notes gives the grid a place for the dot to appear.
        AppDatabase.getInstance(app).getHomeScreenDao().insertIcons(Collections.singletonList(
                new IconEntity(0, "doApp", "org.example.notes", "Notes", 0, 1, "default", "#xxxxxx")));
        activity_home_screen home = RingMenuTest.startRing(
                item(0, "mainMenu", "doApp", "Notes", "org.example.notes"),
                item(1, "mainMenu", "taskButton", "Drawer", "appDrawer"),
                item(2, "mainMenu", "doText", "Ann", "7:0"));
        // The service is built, created and bound, but onListenerConnected has to be called by
        // hand.
        notification_service service = Robolectric.buildService(notification_service.class).create().bind().get();
        service.onListenerConnected();
        Notification message = new Notification.Builder(app, "chat").setContentTitle("Ann").setCategory(Notification.CATEGORY_MESSAGE).build();
        // The package matches the application_src of the Notes row, which is what flags reads
        // back.
        StatusBarNotification posted = new StatusBarNotification("org.example.notes", "org.example.notes", 1, null, 10123, 0,
                message, Process.myUserHandle(), null, 0);

        service.onNotificationPosted(posted);
        pass(500);
        // Flag set to 1, with the notification's title kept as the info.
        assertEquals("1 Ann", flags());
        tap(home.middleButton);
        // The Notes ring item gains a fourth child, the dot, while the drawer item at 1 keeps its
        // three.
        assertEquals("icon, badge, target and dot", 4, home.iconHolders[0].getChildCount());
        assertEquals(3, home.iconHolders[1].getChildCount());
        // A message from Ann pulses the badge of the item that texts her.
        assertNotNull(home.iconHolders[2].getChildAt(1).getBackgroundTintList());
        assertEquals(1, dots(home.iconGrid, R.id.icon_grid_notification_dot));
        // Ring item 1 is the drawer task, so the tap opens the app drawer where the second dot is
        // counted.
        tap(RingMenuTest.icon(home, 1));
        assertEquals(1, dots(home.appDrawerView, R.id.app_drawer_notification_dot));
        // Closes the drawer so the next tap on the middle button starts from the home screen.
        home.onBackPressed();
        pass(500);

        service.onNotificationRemoved(posted);
        pass(500);
        assertEquals("0 ", flags());
        tap(home.middleButton);
        assertEquals(3, home.iconHolders[0].getChildCount());
        assertNull(home.iconHolders[2].getChildAt(1).getBackgroundTintList());
        assertEquals(0, dots(home.iconGrid, R.id.icon_grid_notification_dot));
        tap(RingMenuTest.icon(home, 1));
        assertEquals(0, dots(home.appDrawerView, R.id.app_drawer_notification_dot));
    }
}
