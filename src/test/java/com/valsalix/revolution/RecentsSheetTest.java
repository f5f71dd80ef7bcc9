/*
 * Checks the recent-apps sheet opened from a Recents task icon that the test first adds to the
 * home grid through the add-icon sheets. Adding the icon raises a snackbar whose action opens the
 * usage-access settings. Usage access is then switched with the shadow AppOpsManager. Without it,
 * tapping the icon only shows a toast. With it, fake usage buckets from the shadow
 * UsageStatsManager fill the sheet, a tap on a row launches that app, and the kill button asks
 * ActivityManager to kill background apps and reports the memory freed.
 */
package com.valsalix.revolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

/** Issue 12: the recent-apps sheet, from a Recents task icon the user adds to the home grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecentsSheetTest {

    /**
     * One hour in milliseconds.
     */
    static final long HOUR = 3600000L;

    /** One usage-stats bucket of a package, last used hoursAgo. */
    static void used(UsageStatsManager usm, String pkg, long bucketStart, double hoursAgo) {
        // last lies hoursAgo before now, cut to whole milliseconds; for example 0.5 hours gives
        // 1800000 ms ago, while the bucket starts bucketStart whole hours before now.
        long now = System.currentTimeMillis(), last = now - (long) (hoursAgo * HOUR);
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder().setPackageName(pkg)
                .setFirstTimeStamp(now - bucketStart * HOUR).setLastTimeStamp(last).setLastTimeUsed(last)
                .setLastTimeVisible(last).build());
    }

    static Dialog sheet() {
        // The latest dialog can be one already dismissed, which is why the test checks isShowing
        // on it.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void recentsListsTheDaysAppsOnceEachAndKillsBackgroundApps() {
        StartApp.installApp("org.example.alpha", "Alpha Mail");
        StartApp.installApp("org.example.beta", "Beta Notes");
        StartApp.installApp("org.example.camera", "Camera Pro");
        activity_home_screen home = StartApp.start().get();

        // Add icon > Task > Recent apps: the Recents icon comes with the prompt for usage access.
        AppDrawerTest.press(home, home.iconGrid, 0.5f, 0.4f, true);
        sheet().findViewById(R.id.back_menu_button_show_add_icon).performClick();
        StartApp.idle(300);
        sheet().findViewById(R.id.edit_selector_button_task).performClick();
        StartApp.idle(300);
        RecyclerView tasks = sheet().findViewById(R.id.edit_selector_task_list);
        // Scans only the rows the list has laid out, clicking each one whose text is "Recent
        // apps".
        for (int i = 0; i < tasks.getChildCount(); i++) {
            View row = tasks.getChildAt(i);
            if ("Recent apps".contentEquals(((TextView) row.findViewById(R.id.edit_selector_app_list_text)).getText()))
                row.findViewById(R.id.edit_selector_app_list_view).performClick();
        }
        StartApp.idle(1500);
        // The prompt is a Material snackbar found in the decor view; its action is the button that
        // asks for access.
        View enable = home.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        enable.performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // Without usage access the system reports no stats: a toast, and no sheet.
        AppOpsManager ops = (AppOpsManager) home.getSystemService(Context.APP_OPS_SERVICE);
        // With the op ignored, the app's permission check reports no usage access.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), home.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(home.getPermissionHelper().hasPermission("usageAccess"));
        AppDrawerTest.touch(home, SearchSheetTest.gridIcon(home, "Recent apps"), false);
        StartApp.idle(500);
        assertEquals("no recent apps found", ShadowToast.getTextOfLatestToast());
        // No new sheet opened, so the latest dialog is still the dismissed add-icon sheet.
        assertFalse(sheet().isShowing());

        // With access, once the user turns it on: Camera in two daily buckets, Alpha, and the launcher itself.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), home.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertTrue(home.getPermissionHelper().hasPermission("usageAccess"));
        UsageStatsManager usm = (UsageStatsManager) home.getSystemService(Context.USAGE_STATS_SERVICE);
        // Camera has a bucket from 20 hours ago last used 10 hours ago and one from 3 hours ago
        // last used half an hour ago. Alpha was used 2 hours ago and the launcher itself 0.1 hours
        // ago.
        used(usm, "org.example.camera", 20, 10);
        used(usm, "org.example.alpha", 20, 2);
        used(usm, "org.example.camera", 3, 0.5);
        used(usm, home.getPackageName(), 3, 0.1);
        AppDrawerTest.touch(home, SearchSheetTest.gridIcon(home, "Recent apps"), false);
        StartApp.idle(500);
        assertTrue(sheet().isShowing());
        RecyclerView recents = sheet().findViewById(R.id.recents_recyclerview);
        // Camera is listed once, despite two buckets, and ahead of Alpha's older use; the
        // launcher's own package is left out.
        assertEquals("Camera Pro,Alpha Mail,", AppDrawerTest.shown(recents));
        // Row 1 is Alpha Mail, as the list above shows.
        recents.getChildAt(1).findViewById(R.id.app_drawer_item_view).performClick();
        assertEquals("org.example.alpha", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());

        // Kill background apps: every installed app is asked for, the sheet closes, a toast tells the memory freed.
        sheet().findViewById(R.id.recents_kill_button).performClick();
        StartApp.idle(300);
        assertFalse(sheet().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("free memory: "));
        ActivityManager am = (ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow keeps the package of the latest killBackgroundProcesses call, so Camera being
        // there shows the requests reached its package.
        assertEquals("org.example.camera", shadowOf(am).getBackgroundPackage());
    }
}
