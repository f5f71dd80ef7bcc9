/*
 * Runs the home screen under Robolectric with native graphics and drives the app drawer as a user
 * would, by dispatching touch events to the activity and clicking tabs and sheet buttons. The
 * static helpers read results back as text: database rows joined by '|', visible drawer labels
 * joined by ',', and tab titles with '*' after the selected one. AppDrawerRulesTest imports these
 * helpers too. The single test builds launch history, then checks tab order, multi-selection, a
 * typed category, adding to the icon grid, search, and the order in which back undoes selection
 * and drawer.
 */
package com.valsalix.revolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.valsalix.revolution.StartApp.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Issue 11: the app drawer, driven as a user from the started home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppDrawerTest {


    /**
     * Each column is followed by '|' and each row by a newline, so two rows of two columns read
     * "org.example.alpha|Work|\norg.example.beta|Work|\n"; try-with-resources closes the cursor.
     */
    static String rows(activity_home_screen home, String sql) {
        StringBuilder b = new StringBuilder();
        try (Cursor c = AppDatabase.getInstance(home).getOpenHelper().getReadableDatabase().query(sql)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) b.append(c.getString(i)).append('|');
                b.append('\n');
            }
        }
        return b.toString();
    }

    /** A finger on the view's centre, through the activity's window; held a second for a long press. */
    static void touch(activity_home_screen home, View v, boolean longPress) {
        press(home, v, 0.5f, 0.5f, longPress);
    }

    /** A finger at a fraction (fx, fy) of the view's size. */
    static void press(activity_home_screen home, View v, float fx, float fy, boolean longPress) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Window coordinates, the frame the activity's dispatchTouchEvent uses; a view at (100,
        // 200) sized 80 by 60 with fx = fy = 0.5 is pressed at (140, 230).
        float x = at[0] + v.getWidth() * fx, y = at[1] + v.getHeight() * fy;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP share the down time t, so they form one gesture; only a long press holds
        // between them.
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) idle(1000);
        home.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    /** Swipes up over the home icon grid, which opens the drawer. */
    static void swipeUp(activity_home_screen home) {
        int[] at = new int[2];
        home.iconGrid.getLocationInWindow(at);
        // From 80% to 20% of the grid's height along its centre; for a grid at top 0 and 1000
        // high, y runs from 800 to 200.
        float x = at[0] + home.iconGrid.getWidth() / 2f, y0 = at[1] + home.iconGrid.getHeight() * 0.8f;
        float y1 = at[1] + home.iconGrid.getHeight() * 0.2f;
        long t = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        // Five moves of a fifth of the distance each, 10 ms apart by their event times, then UP at
        // t + 60, giving the gesture its speed.
        for (int i = 1; i <= 5; i++)
            home.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 5, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y1, 0));
        idle(1000);
    }

    /**
     * Counts only the child views currently laid out, each label followed by a comma.
     */
    static String shown(RecyclerView r) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < r.getChildCount(); i++)
            b.append(((TextView) r.getChildAt(i).findViewById(R.id.app_drawer_icon_text)).getText()).append(',');
        return b.toString();
    }

    /**
     * Returns the icon inside the matching row, the view the touch helpers press; the error lists
     * what was shown so a failure tells what the drawer held.
     */
    static View app(RecyclerView r, String label) {
        for (int i = 0; i < r.getChildCount(); i++)
            if (label.equals(((TextView) r.getChildAt(i).findViewById(R.id.app_drawer_icon_text)).getText()))
                return r.getChildAt(i).findViewById(R.id.app_drawer_icon);
        throw new AssertionError(label + " not shown in " + shown(r));
    }

    static String tabs(TabLayout tabs) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++)
            b.append(tabs.getTabAt(i).getText()).append(tabs.getSelectedTabPosition() == i ? "*," : ",");
        return b.toString();
    }

    static String tab(activity_home_screen home, int i, RecyclerView list) {
        home.appDrawer.categoryTabs.getTabAt(i).view.performClick();
        idle(300);
        return shown(list);
    }

    static void launch(activity_home_screen home, RecyclerView list, String label, String pkg) {
        swipeUp(home);
        touch(home, app(list, label), false);
        // getNextStartedActivity takes the recorded intent off the queue, so the next launch
        // checks its own start.
        assertEquals(pkg, shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
        idle(1000);
    }

    @Test
    public void drawerTabsSelectionCategorySearchAndBack() {
        StartApp.installApp("org.example.alpha", "Alpha Mail");
        StartApp.installApp("org.example.beta", "Beta Notes");
        StartApp.installApp("org.example.camera", "Camera Pro");
        StartApp.installApp("org.example.delta", "Delta Maps");
        StartApp.installApp("org.example.echo", "Echo Music");
        activity_home_screen home = StartApp.start().get();
        RecyclerView list = home.rootLayout.findViewById(R.id.app_drawer_recyclerView);
        TabLayout tabs = home.appDrawer.categoryTabs;

        // Camera is launched twice, then Echo once, from the drawer.
        launch(home, list, "Camera Pro", "org.example.camera");
        // Camera is launched twice and Echo once, so Most used puts Camera first and Recent puts
        // Echo first.
        launch(home, list, "Camera Pro", "org.example.camera");
        launch(home, list, "Echo Music", "org.example.echo");
        swipeUp(home);
        // With no user category yet, only the three fixed tabs and Uncategorized exist.
        assertEquals("A-Z*,Most used,Recent,Uncategorized,", tabs(tabs));
        assertEquals("Alpha Mail,Beta Notes,Camera Pro,Delta Maps,Echo Music,", shown(list));
        assertTrue(tab(home, 1, list).startsWith("Camera Pro,Echo Music,"));
        assertTrue(tab(home, 2, list).startsWith("Echo Music,Camera Pro,"));

        // Two apps selected: a long press, then a tap.
        tab(home, 0, list);
        // The long press starts selection; the following tap on Beta adds it, giving "x 2".
        touch(home, app(list, "Alpha Mail"), true);
        touch(home, app(list, "Beta Notes"), false);
        View bar = home.rootLayout.findViewById(R.id.app_drawer_selected_menu_view);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("x 2", ((TextView) bar.findViewById(R.id.app_drawer_selected_menu_text)).getText().toString());

        // Category sheet, "new category", typed "Work".
        bar.findViewById(R.id.app_drawer_selected_menu_category).performClick();
        idle(300);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.app_drawer_category_new_category_button).performClick();
        idle(500);
        EditText name = sheet.findViewById(R.id.app_drawer_submenu_category_edittext);
        name.setText("Work");
        // The IME's done action submits the typed name and closes the sheet.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(1500);
        assertFalse(sheet.isShowing());
        assertEquals("org.example.alpha|Work|\norg.example.beta|Work|\n", rows(home,
                "SELECT application_src, application_category FROM application_table WHERE application_category = 'Work'"));
        // The new Work tab is created and selected, listing only the two apps; tab 4,
        // Uncategorized, holds the other three.
        assertEquals("A-Z,Most used,Recent,Work*,Uncategorized,", tabs(tabs));
        assertEquals("Alpha Mail,Beta Notes,", shown(list));
        assertEquals("Camera Pro,Delta Maps,Echo Music,", tab(home, 4, list));

        // One app to the icon grid.
        tab(home, 0, list);
        touch(home, app(list, "Camera Pro"), true);
        bar.findViewById(R.id.app_drawer_selected_menu_add_to_home_icon).performClick();
        idle(1500);
        assertEquals("doApp|org.example.camera|Camera Pro|\n", rows(home,
                "SELECT icon_action, icon_src, icon_title FROM icon_table WHERE icon_action = 'doApp'"));

        // Search by part of a name: the drawer's search opens on "Installed Apps".
        swipeUp(home);
        home.rootLayout.findViewById(R.id.app_drawer_search_icon).performClick();
        idle(500);
        sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.search_box_edit_text)).setText("ta");
        idle(300);
        RecyclerView hits = sheet.findViewById(R.id.search_box_recyclerView);
        assertEquals("Beta Notes,Delta Maps,", shown(hits));
        sheet.cancel(); // back on the sheet
        idle(1000);

        // Back: first the selection, then the drawer.
        swipeUp(home);
        touch(home, app(list, "Echo Music"), true);
        assertTrue(home.appDrawer.isSelectionActive());
        // The first back only clears the selection and hides the bar; the second closes the
        // drawer.
        home.onBackPressed();
        idle(500);
        assertFalse(home.appDrawer.isSelectionActive());
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(home.appDrawer.isOpen());
        home.onBackPressed();
        idle(1000);
        assertFalse(home.appDrawer.isOpen());
    }
}
