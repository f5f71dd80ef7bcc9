package com.valsalix.revolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Predicate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 9: the ring menu, driven through its middle button and the icons on its arms. */
@RunWith(RobolectricTestRunner.class)
public class RingMenuTest {

    static final Application app = RuntimeEnvironment.getApplication();
    static ActivityController<activity_home_screen> controller;

    static MenuObject item(int id, String menu, String action, String name, String data) {
        return new MenuObject(id, menu, action, name, data, "default", "#xxxxxx");
    }

    /** Installs Notes and Maps, stores the ring's rows and starts the home screen (tutorial already seen). */
    static activity_home_screen startRing(MenuObject... rows) {
        StartApp.installApp("org.example.notes", "Notes");
        StartApp.installApp("org.example.maps", "Maps");
        activity_home_screen.getAppPreferences(app).edit().putBoolean("tutorialHasShown", true).commit();
        AppDatabase.getInstance(app).getHomeScreenDao().insertMenuObjects(Arrays.asList(rows));
        controller = StartApp.start();
        pass(500);
        return controller.get();
    }

    /** Lets twice the given time pass on the main looper in small steps that give the background threads time too. */
    static void pass(long ms) {
        for (int t = 0; t < 2 * ms; t += 25) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        StartApp.settle();
    }

    /** A finger moving over the view from (x0,y0) to (x1,y1) in 30 ms; equal points make a tap. */
    static void swipe(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i < 3; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 3, y0 + (y1 - y0) * i / 3, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
        pass(500);
    }

    static void tap(View v) {
        swipe(v, 5, 5, 5, 5);
    }

    /** The icon shown on arm i (null while the ring is collapsed). */
    static View icon(activity_home_screen home, int i) {
        return home.iconHolders[i].getChildAt(0);
    }

    static String armLabels(activity_home_screen home) {
        String labels = "";
        for (int i = 0; i < activity_home_screen.armCount; i++) {
            labels += " " + (icon(home, i) == null ? "-" : icon(home, i).getContentDescription());
        }
        return labels.trim();
    }

    /** How many views in the tree under v pass the test. */
    static int count(View v, Predicate<View> test) {
        int n = test.test(v) ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += count(((ViewGroup) v).getChildAt(i), test);
        }
        return n;
    }

    static Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tapFlingAndDoubleTapTheRing() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity_home_screen home = startRing(item(0, "mainMenu", "doApp", "Notes", "org.example.notes"),
                item(1, "mainMenu", "doMenu", "Tools", "toolsMenu"), item(2, "mainMenu", "doContact", "Ann", "7"),
                item(3, "mainMenu", "taskButton", "Camera", "camera"), item(4, "toolsMenu", "doApp", "Maps", "org.example.maps"),
                item(5, "toolsMenu", "taskButton", "Search", "search"));
        assertEquals("- - - -", armLabels(home));
        tap(home.middleButton);
        assertEquals("Notes Tools Ann Camera", armLabels(home));

        // Pressing an icon shows its tip; the tap launches the app and counts the launch.
        long t = SystemClock.uptimeMillis();
        icon(home, 0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.findViewById(R.id.the_tip_view).isShown());
        assertEquals("Notes", ((TextView) home.findViewById(R.id.the_tip_text)).getText().toString());
        assertEquals("APP", ((TextView) home.findViewById(R.id.the_tip_text_command)).getText().toString());
        icon(home, 0).dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 5, 5, 0));
        pass(500);
        assertEquals("org.example.notes", nextStarted().getComponent().getPackageName());
        try (Cursor c = AppDatabase.getInstance(app).query("SELECT application_launch_count FROM application_table"
                + " WHERE application_src = ?", new Object[] {"org.example.notes"})) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }

        // The sub-menu takes the main menu's place; the middle button brings the main menu back.
        tap(home.middleButton);
        tap(home.middleButton);
        tap(icon(home, 1));
        assertEquals("Maps Search", armLabels(home));
        tap(home.middleButton);
        assertEquals("Notes Tools Ann Camera", armLabels(home));

        // A fling upward from the middle picks the arm at 270 degrees: the contact.
        swipe(home.middleButton, 50, 400, 50, 50);
        Intent contact = nextStarted();
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertEquals("content://com.android.contacts/contacts/7", contact.getDataString());
        tap(icon(home, 3));
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, nextStarted().getAction());

        // A double tap on the app opens the sheet of its shortcuts instead of launching it.
        Context notes = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "org.example.notes";
            }
        };
        LauncherApps launcherApps = (LauncherApps) app.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        shadowOf(launcherApps).setHasShortcutHostPermission(true);
        shadowOf(launcherApps).addDynamicShortcut(new ShortcutInfo.Builder(notes, "new_note")
                .setShortLabel("New note").setIntent(new Intent(Intent.ACTION_VIEW)).build());
        icon(home, 0).performClick();
        icon(home, 0).performClick();
        pass(500);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        RecyclerView shortcuts = sheet.findViewById(R.id.shortcut_recyclerview);
        assertTrue(shortcuts.isShown());
        assertEquals(1, shortcuts.getAdapter().getItemCount());
        assertNull(nextStarted());
    }
}
