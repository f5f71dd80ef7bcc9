/*
 * Checks under Robolectric that a close-system-dialogs broadcast with reason "homekey" relaunches
 * the home activity only after that activity has been stopped. closeSystemDialogs sends the
 * broadcast and drains the main looper, and each check then reads the next started activity from
 * the shadow application.
 */
package com.valsalix.revolution;

import static com.valsalix.revolution.RingMenuTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Issue 19: the home key pressed while another app is in front brings the launcher back as a fresh task. */
@RunWith(RobolectricTestRunner.class)
public class HomeKeyTest {

    /**
     * Idling the main looper after sending is what delivers the broadcast; without it the receiver
     * would not have run when the started-activity queue is checked.
     */
    static void closeSystemDialogs(String reason) {
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeKeyWhileAwayRelaunchesTheLauncher() {
        ActivityController<activity_home_screen> controller = StartApp.start();
        // Drops the activities started during launch, so only a start caused by the broadcasts
        // below can show up.
        shadowOf(app).clearNextStartedActivities();

        // In front, or for the recent-apps key with button navigation, nothing happens.
        closeSystemDialogs("homekey");
        closeSystemDialogs("recentapps");
        assertNull(shadowOf(app).getNextStartedActivity());

        controller.pause().stop();
        closeSystemDialogs("recentapps");
        assertNull(shadowOf(app).getNextStartedActivity());
        closeSystemDialogs("homekey");
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(activity_home_screen.class.getName(), relaunch.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME,
                relaunch.getFlags());
        // Besides starting a fresh task, the stopped instance must be finishing, so one home
        // activity is left.
        assertTrue(controller.get().isFinishing());
    }
}
