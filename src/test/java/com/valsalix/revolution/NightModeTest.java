/*
 * Checks the day/night switch task of the home grid and NightModeHelper's mapping of setting
 * strings to AppCompat modes. The first test seeds the switch into icon_table before the activity
 * starts, then taps it twice. Each tap should flip the stored nightMode preference,
 * AppCompatDelegate's default mode and the helper's isNightMode. tapSwitch returns
 * controller.get() after settling, because the tap recreates the activity and the earlier instance
 * is no longer the one shown. The second test feeds five setting strings to setNightMode and
 * checks the delegate mode each one gives.
 */
package com.valsalix.revolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import androidx.appcompat.app.AppCompatDelegate;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Issue 18: the day/night switch task of the home grid. */
@RunWith(RobolectricTestRunner.class)
public class NightModeTest {

    /** Taps the grid's Day / Night Switch icon and lets the recreated activity settle. */
    static activity_home_screen tapSwitch(ActivityController<activity_home_screen> controller) {
        ArrayList<View> found = new ArrayList<>();
        controller.get().iconGrid.findViewsWithText(found, "Day / Night Switch", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Throws if no grid view carries that content description, that is if the seeded row did
        // not reach the grid.
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-tap wait
        StartApp.settle();
        // Read again from the controller, since the recreated activity replaces the one the caller
        // held.
        return controller.get();
    }

    @Test
    public void switchTaskFlipsNightAndDay() {
        // the user has put the switch task into the grid's shared row
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase().execSQL("INSERT INTO icon_table VALUES (?,?,?,?,?,?,?,?)",
                new Object[]{3, "taskButton", "nightModeSwitch", "Day / Night Switch", 0, 3, "iconPack", "#xxxxxx"});
        // Started only after the row is written, so the grid loads the switch icon together with
        // the other icons.
        ActivityController<activity_home_screen> controller = StartApp.start();
        activity_home_screen home = controller.get();
        SharedPreferences prefs = activity_home_screen.getAppPreferences(home);
        // The app starts in day mode before any tap.
        assertFalse(new NightModeHelper(home).isNightMode());

        home = tapSwitch(controller);
        assertEquals("On", prefs.getString("nightMode", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(new NightModeHelper(home).isNightMode());

        home = tapSwitch(controller);
        assertEquals("Off", prefs.getString("nightMode", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertFalse(new NightModeHelper(home).isNightMode());
    }

    @Test
    public void settingMapsToDelegateMode() {
        NightModeHelper helper = new NightModeHelper(RuntimeEnvironment.getApplication());
        // "Auto", null and lowercase "on" all map to follow-system; the "on" case shows that the
        // match is case-sensitive.
        String[] settings = {"On", "Off", "Auto", null, "on"};
        int[] modes = {AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM,
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM};
        for (int i = 0; i < settings.length; i++) {
            helper.setNightMode(settings[i]);
            // The setting is the failure message, so a failing case names itself, with null
            // printed as "null".
            assertEquals(settings[i], modes[i], AppCompatDelegate.getDefaultNightMode());
        }
    }
}
