/*
 * Checks that removing a package while the home activity is stopped deletes its rows from the
 * application, icon and menu tables, and that the activity's return path then leaves it out of
 * both the grid and the ring. rows and counts read the database directly, shown counts visible
 * views by content description, and idlePoolThreads takes a snapshot of idle executor workers.
 * These are compared before and after the removal broadcast. The test reuses RingMenuTest's
 * helpers and its shared controller, so startRing must run before that controller is read.
 */
package com.valsalix.revolution;

import static com.valsalix.revolution.RingMenuTest.app;
import static com.valsalix.revolution.RingMenuTest.armLabels;
import static com.valsalix.revolution.RingMenuTest.item;
import static com.valsalix.revolution.RingMenuTest.pass;
import static com.valsalix.revolution.RingMenuTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Issue 19: an app uninstalled while the launcher is away is gone from the database, the grid and the ring. */
@RunWith(RobolectricTestRunner.class)
public class UninstallTest {

    static int rows(String table, String column) {
        // The table and column are spliced into the SQL text while the package name is bound as a
        // parameter; COUNT(*) always yields exactly one row, so moveToFirst needs no check.
        try (Cursor c = AppDatabase.getInstance(app).query("SELECT COUNT(*) FROM " + table + " WHERE " + column + " = ?",
                new Object[] {"org.example.notes"})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    static String counts() {
        // The order is application, icon, menu, so "1 1 1" means one row for the package in each
        // table.
        return rows("application_table", "application_src") + " " + rows("icon_table", "icon_src")
                + " " + rows("menu_object_table", "menu_object_value");
    }

    static int shown(View parent, String description) {
        // String.valueOf turns a missing description into "null", so views without one never
        // match; isShown also rejects views under a hidden ancestor.
        return RingMenuTest.count(parent, v -> v.isShown() && description.equals(String.valueOf(v.getContentDescription())));
    }

    /** Threads of the default thread factory that sit idle, waiting for work that never comes. */
    static Set<Thread> idlePoolThreads() {
        Set<Thread> idle = new HashSet<>();
        Thread.getAllStackTraces().forEach((t, stack) -> {
            // "pool-" is the name prefix of Executors.defaultThreadFactory, and a
            // ThreadPoolExecutor worker that waits on an empty queue has getTask on its stack.
            if (t.getName().startsWith("pool-") && Arrays.toString(stack).contains("getTask")) idle.add(t);
        });
        return idle;
    }

    @Test
    public void uninstalledAppLeavesRowsGridAndRing() {
        // The icon row is written before the activity starts, so it is already there when the grid
        // first loads.
        AppDatabase.getInstance(app).getHomeScreenDao().insertIcons(Collections.singletonList(
                new IconEntity(0, "doApp", "org.example.notes", "Notes", 0, 1, "default", "#xxxxxx")));
        activity_home_screen home = RingMenuTest.startRing(
                item(0, "mainMenu", "doApp", "Notes", "org.example.notes"),
                item(1, "mainMenu", "taskButton", "Camera", "camera"));
        assertEquals("1 1 1", counts());
        assertEquals(1, shown(home.iconGrid, "Notes"));

        // The app is uninstalled from its settings screen while the launcher is away; then the user comes home.
        ActivityController<activity_home_screen> controller = RingMenuTest.controller;
        // Pausing and stopping first makes the broadcast arrive while the activity is in the
        // background.
        controller.pause().stop();
        shadowOf(app.getPackageManager()).removePackage("org.example.notes");
        // Taken before the broadcast, so workers that were already idle are not blamed on the
        // removal.
        Set<Thread> idleBefore = idlePoolThreads();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:org.example.notes")));
        pass(500);
        assertEquals("0 0 0", counts());
        // the removal's thread ends with it
        assertTrue(idleBefore.containsAll(idlePoolThreads()));
        controller.restart().resume();
        pass(500);
        assertEquals(0, shown(home.iconGrid, "Notes"));
        tap(home.middleButton);
        // After the removal Notes is gone and only the Camera item is left on the ring.
        assertEquals("Camera", armLabels(home));
    }
}
