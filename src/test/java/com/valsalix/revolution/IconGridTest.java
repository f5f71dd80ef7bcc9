package com.valsalix.revolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.valsalix.revolution.StartApp.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Issue 10: the icon grid on the home screen: tap, double tap, drags, pages, swipes; and the slot rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconGridTest {


    /** icon_table as "title:page:slot" rows, ordered by page and slot. */
    static String rows() {
        StringBuilder b = new StringBuilder();
        try (Cursor c = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).query(
                "SELECT icon_title, icon_screen, icon_position FROM icon_table ORDER BY icon_screen, icon_position", null)) {
            while (c.moveToNext()) b.append(c.getString(0)).append(':').append(c.getInt(1)).append(':').append(c.getInt(2)).append(' ');
        }
        return b.toString().trim();
    }

    static void seed(int id, String label, String pkg, int page, int slot) {
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getHomeScreenDao()
                .insertIcon(new IconEntity(id, "doApp", pkg, label, page, slot, "default", "#xxxxxx"));
    }

    static String label(activity_home_screen home, int slot) {
        return ((TextView) home.iconGrid.getChildAt(slot).findViewById(R.id.icon_grid_icon_text)).getText().toString();
    }

    static void touch(activity_home_screen home, long down, int action, float x, float y) {
        home.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Long-presses the icon in a slot and drags it by (dx, dy), or to the point (x, y) when dx is NaN. */
    static void drag(activity_home_screen home, int slot, float x, float y, float dx, float dy) {
        View icon = home.iconGrid.getChildAt(slot).findViewById(R.id.icon_grid_icon);
        float x0 = centerX(icon), y0 = centerY(icon);
        if (!Float.isNaN(dx)) {
            x = x0 + dx;
            y = y0 + dy;
        }
        long t = SystemClock.uptimeMillis();
        touch(home, t, MotionEvent.ACTION_DOWN, x0, y0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        for (int i = 1; i <= 10; i++) {
            touch(home, t, MotionEvent.ACTION_MOVE, x0 + (x - x0) * i / 10, y0 + (y - y0) * i / 10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        touch(home, t, MotionEvent.ACTION_UP, x, y);
        idle(500);
    }

    static void drag(activity_home_screen home, int slot, View target) {
        drag(home, slot, centerX(target), centerY(target), Float.NaN, 0);
    }

    /** Drags the icon in one slot onto another slot: the dragged cell comes to lie on the target cell. */
    static void dragToSlot(activity_home_screen home, int from, int to) {
        View a = home.iconGrid.getChildAt(from), b = home.iconGrid.getChildAt(to);
        drag(home, from, 0, 0, b.getLeft() - a.getLeft(), b.getTop() - a.getTop());
    }

    static void swipe(activity_home_screen home, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++)
            home.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
        idle(1000);
    }

    static float centerX(View v) {
        int[] p = new int[2];
        v.getLocationInWindow(p);
        return p[0] + v.getWidth() / 2f;
    }

    static float centerY(View v) {
        int[] p = new int[2];
        v.getLocationInWindow(p);
        return p[1] + v.getHeight() / 2f;
    }

    @Test
    public void tapsDragsAndSwipes() {
        StartApp.installApp("com.google.android.gm", "Gmail");
        StartApp.installApp("com.android.chrome", "Chrome");
        StartApp.installApp("org.example.notes", "Notes");
        seed(500, "Gmail", "com.google.android.gm", 0, 5);
        seed(501, "Chrome", "com.android.chrome", 0, 6);
        seed(502, "Notes", "org.example.notes", 1, 5);
        activity_home_screen home = StartApp.start().get();
        assertEquals("Gmail", label(home, 5));
        // an icon whose custom image file is gone shows its own icon, not an empty picture
        assertTrue(new MenuItem(home, 0, "taskButton", "call", "Call", 0, 0, "custom\u00b0gone.png", "#xxxxxx").resolveDrawable().getIntrinsicWidth() > 0);

        // the first-run tutorial question: "no thanks"
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // a tap launches the app
        home.iconGrid.getChildAt(5).findViewById(R.id.icon_grid_icon).performClick();
        idle(400);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("com.google.android.gm", started.getComponent().getPackageName());

        // drags onto an empty cell, onto another icon (swap), onto delete, onto "next page"
        dragToSlot(home, 5, 7);
        assertEquals("Call:0:0 App Drawer:0:2 Search:0:4 Chrome:0:6 Gmail:0:7 Notes:1:5", rows());
        assertEquals("Gmail", label(home, 7));
        dragToSlot(home, 7, 6);
        assertEquals("Call:0:0 App Drawer:0:2 Search:0:4 Gmail:0:6 Chrome:0:7 Notes:1:5", rows());
        View delete = home.findViewById(R.id.icon_grid_button_delete);
        drag(home, 7, delete);
        assertEquals("Call:0:0 App Drawer:0:2 Search:0:4 Gmail:0:6 Notes:1:5", rows());
        View next = home.findViewById(R.id.icon_grid_button_screen_next);
        drag(home, 6, next);
        assertEquals("Call:0:0 App Drawer:0:2 Search:0:4 Notes:1:5 Gmail:1:6", rows());
        assertEquals(View.GONE, home.dropZoneView.getVisibility());

        // the move shows page 1: its own icons and the shared row
        assertEquals(1, activity_home_screen.currentPage);
        assertEquals(1, home.widgetFlipper.getDisplayedChild());
        assertEquals("Notes", label(home, 5));
        assertEquals("Gmail", label(home, 6));
        assertEquals("Call", home.iconGrid.getChildAt(0).findViewById(R.id.icon_grid_icon).getContentDescription());
        // shared-row icons dragged on page 1 keep their new slots, also when swapped
        dragToSlot(home, 0, 1);
        assertEquals("App Drawer:0:2 Search:0:4 Call:1:1 Notes:1:5 Gmail:1:6", rows());
        dragToSlot(home, 1, 2);
        assertEquals("App Drawer:0:1 Search:0:4 Call:1:2 Notes:1:5 Gmail:1:6", rows());
        assertEquals("Call", home.iconGrid.getChildAt(2).findViewById(R.id.icon_grid_icon).getContentDescription());

        // a swipe to the right shows the previous page, one to the left the next, one up the app drawer
        swipe(home, 200, 700, 900, 710);
        assertEquals(0, activity_home_screen.currentPage);
        assertEquals(0, home.widgetFlipper.getDisplayedChild());
        swipe(home, 900, 700, 200, 710);
        assertEquals(1, activity_home_screen.currentPage);
        assertEquals("Gmail", label(home, 6));
        swipe(home, 500, 1800, 510, 600);
        assertEquals(View.VISIBLE, home.appDrawerView.getVisibility());
        assertEquals(0f, home.appDrawerView.getTranslationY(), 0f);
        home.onBackPressed();
        idle(1000);

        // a double tap on an icon opens its shortcuts (none here) instead of launching it
        home.iconGrid.getChildAt(5).findViewById(R.id.icon_grid_icon).performClick();
        home.iconGrid.getChildAt(5).findViewById(R.id.icon_grid_icon).performClick();
        idle(400);
        assertNull(shadowOf(home).getNextStartedActivity());

        // a long press on the background opens the background menu
        long t = SystemClock.uptimeMillis();
        touch(home, t, MotionEvent.ACTION_DOWN, 540, 1000);
        idle(1000);
        touch(home, t, MotionEvent.ACTION_UP, 540, 1000);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.background_menu_button_show_editor).getVisibility());
    }

    /** isRowFull and findFreeSlot: a page holds gridSlotCount - gridColumns icons of its own, slots gridColumns.. */
    @Test
    public void pageFullAndFreeSlot() {
        activity_home_screen home = Robolectric.buildActivity(activity_home_screen.class).get();
        AppSettings.gridColumns = 5;
        AppSettings.gridSlotCount = 30;
        activity_home_screen.iconItems = new ArrayList<>();
        // shared-row icons and icons of other pages do not count
        for (int slot = 0; slot < 5; slot++) activity_home_screen.iconItems.add(icon(1, slot));
        for (int slot = 5; slot < 30; slot++) activity_home_screen.iconItems.add(icon(2, slot));
        // page 1 with slots 5, 6 and 8 taken: the first free slot is 7
        activity_home_screen.iconItems.add(icon(1, 5));
        activity_home_screen.iconItems.add(icon(1, 6));
        activity_home_screen.iconItems.add(icon(1, 8));
        assertEquals(7, home.findFreeSlot(1));
        assertFalse(home.isRowFull(1));
        assertTrue(home.isRowFull(2));
        // page 3 with every own slot but the last (29) taken
        for (int slot = 5; slot < 29; slot++) activity_home_screen.iconItems.add(icon(3, slot));
        assertEquals(29, home.findFreeSlot(3));
        assertFalse(home.isRowFull(3));
        // once the last slot is taken the page is full
        activity_home_screen.iconItems.add(icon(3, 29));
        assertTrue(home.isRowFull(3));
    }

    static MenuItem icon(int page, int slot) {
        return new MenuItem(RuntimeEnvironment.getApplication(), 1000 + page * 100 + slot, "doApp", "p", "P", page, slot, "default", "#xxxxxx");
    }
}
