package com.valsalix.revolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SizeF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.app.AlertDialog;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 17: app widgets on the home screen pages. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    static AppWidgetProviderInfo provider(String pkg, boolean configure) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(pkg, pkg + ".Widget");
        info.minWidth = 250;
        info.minHeight = 150;
        if (configure) info.configure = new ComponentName(pkg, pkg + ".Configure");
        StartApp.installApp(pkg, pkg);
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addInstalledProvider(info);
        return info;
    }

    /** A touch at (x, y) in the view, through the activity's dispatch. */
    static void touch(Activity home, View v, int action, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0);
        home.dispatchTouchEvent(e);
        e.recycle();
    }

    static void longPress(Activity home, View v, float x, float y) {
        touch(home, v, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(home, v, MotionEvent.ACTION_UP, x, y);
        StartApp.settle();
    }

    /** Down at (10, 10) in the view, one move by (dx, dy), up. */
    static void drag(Activity home, View v, float dx, float dy) {
        touch(home, v, MotionEvent.ACTION_DOWN, 10, 10);
        touch(home, v, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy);
        StartApp.settle();
        touch(home, v, MotionEvent.ACTION_UP, 10, 10);
        StartApp.settle();
    }

    /** Long press on an empty spot of the home screen, then a button of the background menu. */
    static void backgroundMenu(activity_home_screen home, int button) {
        longPress(home, home.iconGrid, home.iconGrid.getWidth() / 2f, 150);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        StartApp.settle();
    }

    /** Add widget: the picker answers with the id bound to the provider. */
    static Intent pick(activity_home_screen home, int id, AppWidgetProviderInfo provider) {
        shadowOf(home.getWidgetHost()).setAppWidgetIdToAllocate(id);
        backgroundMenu(home, R.id.background_menu_button_widget);
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(AppWidgetManager.getInstance(home)).bindAppWidgetId(id, provider.provider);
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        StartApp.settle();
        return picker;
    }

    static void press(activity_home_screen home, int button) {
        home.findViewById(button).performClick();
        StartApp.settle();
    }

    /** The rows of widget_table as "id src x,y wxh page editing", ordered by id. */
    static List<String> rows(activity_home_screen home) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = AppDatabase.getInstance(home).getOpenHelper().getReadableDatabase().query(
                "SELECT the_id, widget_src, widget_x, widget_y, widget_width, widget_height, widget_screen, widget_editing FROM widget_table ORDER BY the_id")) {
            while (c.moveToNext()) {
                rows.add(c.getInt(0) + " " + c.getString(1) + " " + c.getInt(2) + "," + c.getInt(3) + " " + c.getInt(4) + "x" + c.getInt(5) + " p" + c.getInt(6) + " e" + c.getInt(7));
            }
        }
        return rows;
    }

    /** "x,y wxh" of the widget's holder on a page and of its hosted view's size. */
    static String shown(activity_home_screen home, int page, int id) {
        View holder = ((ViewGroup) home.widgetFlipper.getChildAt(page)).findViewWithTag(id);
        if (holder == null) return null;
        View hosted = ((ViewGroup) holder).getChildAt(0);
        return (int) holder.getX() + "," + (int) holder.getY() + " " + hosted.getLayoutParams().width + "x" + hosted.getLayoutParams().height
                + (hosted instanceof WidgetHostView ? "" : " not hosted");
    }

    @Test
    public void addMoveResizeChangePageRestartDeleteAndRemoveAll() {
        AppWidgetProviderInfo clock = provider("org.example.clock", false);
        AppWidgetProviderInfo notes = provider("org.example.notes", true);
        ActivityController<activity_home_screen> controller = StartApp.start();
        activity_home_screen home = controller.get();
        int cellW = AppSettings.iconGridCellWidth, cellH = AppSettings.cellHeight;

        // a widget without a configure activity goes straight onto the page, sized to whole cells, in its edit frame
        Intent picker = pick(home, 7, clock);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, picker.getAction());
        assertEquals(7, picker.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertEquals(List.of("7 org.example.clock 0,0 250x150 p0 e1"), rows(home));
        assertEquals("0,0 " + 2 * cellW + "x" + cellH, shown(home, 0, 7));
        press(home, R.id.icon_accept);
        assertEquals(List.of("7 org.example.clock 0,0 " + 2 * cellW + "x" + cellH + " p0 e0"), rows(home));
        assertEquals(false, activity_home_screen.widgetEditing);

        // a tap, then a press again within the long-press time: the frame opens only once that press is held long
        ViewGroup page0 = (ViewGroup) home.widgetFlipper.getChildAt(0);
        touch(home, page0, MotionEvent.ACTION_DOWN, 100, 100);
        touch(home, page0, MotionEvent.ACTION_UP, 100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        touch(home, page0, MotionEvent.ACTION_DOWN, 100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(false, activity_home_screen.widgetEditing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(home, page0, MotionEvent.ACTION_UP, 100, 100);
        StartApp.settle();

        // the frame: a drag down past the limit stops two cells above the screen's bottom
        drag(home, page0.findViewWithTag("move:7"), 0, 6 * cellH + cellH / 2f);
        assertEquals(List.of("7 org.example.clock 0," + (AppSettings.screenHeight - 3 * cellH) + " " + 2 * cellW + "x" + cellH + " p0 e1"), rows(home));
        drag(home, page0.findViewWithTag("move:7"), 0, -20 * cellH);

        // drag (snaps down to cells), resize by the handle, next page, accept
        drag(home, page0.findViewWithTag("move:7"), cellW + 30, cellH + 30);
        assertEquals(List.of("7 org.example.clock " + cellW + "," + cellH + " " + 2 * cellW + "x" + cellH + " p0 e1"), rows(home));
        ViewGroup mover = page0.findViewWithTag("move:7");
        drag(home, mover.getChildAt(mover.getChildCount() - 1), cellW + 20, cellH + 20);
        String placed = cellW + "," + cellH + " " + 3 * cellW + "x" + 2 * cellH;
        assertEquals(List.of("7 org.example.clock " + placed + " p0 e1"), rows(home));
        press(home, R.id.icon_new_screen_right);
        assertEquals(1, activity_home_screen.currentPage);
        assertEquals(List.of("7 org.example.clock " + placed + " p1 e1"), rows(home));
        assertEquals(placed, shown(home, 1, 7));
        press(home, R.id.icon_accept);
        assertEquals(List.of("7 org.example.clock " + placed + " p1 e0"), rows(home));

        // a widget with a configure activity is stored when that activity answers (request 420)
        pick(home, 8, notes);
        assertEquals(1, rows(home).size());
        shadowOf(home).callOnActivityResult(420, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 8));
        StartApp.settle();
        assertEquals("8 org.example.notes 0,0 250x150 p1 e1", rows(home).get(1));
        press(home, R.id.icon_accept);

        // delete from the frame of a new widget
        pick(home, 9, clock);
        assertEquals(3, rows(home).size());
        press(home, R.id.icon_delete);
        assertEquals(2, rows(home).size());
        assertNull(shown(home, 1, 9));

        // restart with the notes app gone: its widget is deleted, the clock comes back where it was
        shadowOf(home.getPackageManager()).deletePackage("org.example.notes");
        controller.pause().stop().destroy();
        controller = StartApp.start();
        home = controller.get();
        assertEquals(List.of("7 org.example.clock " + placed + " p1 e0"), rows(home));
        assertEquals(placed, shown(home, 1, 7));

        // remove all widgets, after the question
        backgroundMenu(home, R.id.background_menu_button_widget_remove);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        assertEquals(List.of(), rows(home));
        assertNull(shown(home, 1, 7));
    }

    @Test
    public void cellSizeRoundsUpToWholeCells() {
        WidgetHostView view = new WidgetHostView(RuntimeEnvironment.getApplication(), 1);
        assertEquals(new SizeF(300, 200), view.toCellSize(250, 200, 100, 100));
        assertEquals(new SizeF(100, 400), view.toCellSize(1, 301, 100, 100));
        assertEquals(new SizeF(0, 0), view.toCellSize(0, 0, 100, 100));
    }
}
