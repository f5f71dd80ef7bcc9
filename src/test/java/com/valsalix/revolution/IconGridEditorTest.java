/*
 * Drives the icon grid editor with real touches and clicks. Page 1 is filled through slot 26, the
 * editor is opened from the background menu, and three icons are added until the page is full. The
 * test then changes font, font size, labels, columns, rows and scale, and checks
 * SharedPreferences, icon_table and the grid. Each helper waits on the main looper through
 * StartApp.idle after its input, so later reads see finished work. ShadowDialog.getLatestDialog is
 * how helpers find the sheet or menu the previous action opened.
 */
package com.valsalix.revolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.valsalix.revolution.StartApp.idle;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.slider.Slider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 15: editing the icon grid: columns, rows, scale, labels, font, font size, adding icons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconGridEditorTest {


    /** Taps the slider where it shows the given value. */
    static void setSlider(Slider s, float value) {
        // Maps the value linearly onto the track: padding plus width times (value - from) / (to -
        // from). For a range of 1 to 10, value 4 lands a third of the way along. The touch goes at
        // mid-height so it hits the track.
        float x = s.getTrackSidePadding() + s.getTrackWidth() * (value - s.getValueFrom()) / (s.getValueTo() - s.getValueFrom());
        float y = s.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        idle(1500);
    }

    /**
     * Looks the id up under the given root, which may be the editor panel, a dialog's decor view
     * or the activity's window. It then waits for the click's effects.
     */
    static void click(activity_home_screen home, View root, int id) {
        root.findViewById(id).performClick();
        idle(800);
    }

    /** Long-presses the home screen's background, which opens the background menu. */
    static Dialog backgroundMenu(activity_home_screen home) {
        // DOWN and UP share one down time with a one-second idle between them, so the gesture at
        // (324, 2200) counts as a long press, not a tap.
        long t = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 324, 2200, 0));
        idle(1000);
        home.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 324, 2200, 0));
        idle(300);
        return ShadowDialog.getLatestDialog();
    }

    static TextView label(activity_home_screen home, int slot) {
        return home.iconGrid.getChildAt(slot).findViewById(R.id.icon_grid_icon_text);
    }

    /**
     * Searches only the list's attached children, so an item scrolled out of view is not found and
     * fails with the child count in the message.
     */
    static View first(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (find(v, text)) return v;
        }
        throw new AssertionError("no " + text + " in list of " + list.getChildCount());
    }

    /**
     * Depth-first search for a TextView whose text equals the string exactly.
     */
    static boolean find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (find(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Opens the add sheet from the editor's top bar, checks that it shows, then presses one of its
     * type buttons; the caller picks the entry from the list that opens.
     */
    static void add(activity_home_screen home, int button) {
        click(home, home.editIconGridView, R.id.edit_icon_grid_top_button_add);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        click(home, sheet.getWindow().getDecorView(), button);
    }

    static View labelled(activity_home_screen home, int slot) {
        return home.iconGrid.getChildAt(slot).findViewById(R.id.icon_grid_icon);
    }

    @Test
    public void editGrid() {
        StartApp.installApp("com.google.android.gm", "Gmail");
        StartApp.installApp("org.example.notes", "Notes");
        // page 1 with its own slots 5 to 26 taken: 27, 28 and 29 are free
        for (int slot = 5; slot < 27; slot++) {
            // Seeds ids 605 to 626 through the DAO before start, so only the page's own slots 27,
            // 28 and 29 stay free for the adds below.
            AppDatabase.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getHomeScreenDao()
                    .insertIcon(new IconEntity(600 + slot, "taskButton", "call", "Call", 1, slot, "iconPack", "#xxxxxx"));
        }
        activity_home_screen home = StartApp.start().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A right-to-left swipe moves to the next page, so the editor works on page 1.
        IconGridTest.swipe(home, 900, 700, 200, 710);
        assertEquals(1, activity_home_screen.currentPage);

        Dialog menu = backgroundMenu(home);
        click(home, menu.getWindow().getDecorView(), R.id.back_menu_button_show_editor_icon_grid);
        View editor = home.editIconGridView;
        assertEquals(View.VISIBLE, editor.getVisibility());
        // the header drags the whole panel with the finger
        long t = SystemClock.uptimeMillis();
        // The header is dragged 200 pixels down (y 50 to 250). The panel's y must move by the same
        // amount while the header's translation stays zero, so the whole panel moves.
        float y0 = editor.getY();
        View header = editor.findViewById(R.id.edit_icon_grid_header);
        header.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 50, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 5, 250, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5, 250, 0));
        assertEquals(y0 + 200f, editor.getY(), 0f);
        assertEquals(0f, header.getTranslationY(), 0f);

        // add an app, a task and a category: each takes the page's first free slot
        add(home, R.id.edit_selector_button_app);
        // Each pick takes the page's first free slot, so the three adds fill 27, 28 and 29 in
        // order; the category pick is the list's first child.
        first(home.findViewById(R.id.edit_selector_app_list), "Notes").performClick();
        idle(1500);
        add(home, R.id.edit_selector_button_task);
        first(ShadowDialog.getLatestDialog().findViewById(R.id.edit_selector_task_list), "Camera").performClick();
        idle(1500);
        add(home, R.id.edit_selector_button_category);
        RecyclerView categories = home.findViewById(R.id.edit_selector_category_list);
        categories.getChildAt(0).findViewById(R.id.app_drawer_category_list_item_button).performClick();
        idle(1500);
        String rows = IconGridTest.rows();
        // endsWith skips the page-0 icons: Call:1:26 is the last seeded icon, and the three new
        // ones follow it.
        assertTrue(rows, rows.endsWith("Call:1:26 Notes:1:27 Camera:1:28 A-Z:1:29"));
        assertEquals(1, activity_home_screen.currentPage);
        assertEquals("Notes", labelled(home, 27).getContentDescription());
        assertEquals("Camera", labelled(home, 28).getContentDescription());
        // the page is full now: "add icon" is refused
        click(home, editor, R.id.edit_icon_grid_top_button_add);
        // With slots 27 to 29 taken the page has no own slot left, so the add is refused with a
        // toast and the table must be unchanged.
        assertEquals("Screen 1 is full", ShadowToast.getTextOfLatestToast());
        assertEquals(rows, IconGridTest.rows());

        // in edit mode a tap on an icon opens its editIcon sheet
        labelled(home, 27).performClick();
        // With the editor open the click opens the icon's sheet instead of launching, and
        // selectedIconIndex must hold the tapped icon's id, as iconTitle resolves it.
        idle(500);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.edit_selector_icon_list).getVisibility());
        assertEquals("Notes", iconTitle(activity_home_screen.selectedIconIndex));
        // Back closes the sheet so the next clicks reach the editor panel.
        sheet.onBackPressed();
        idle(500);

        // font, font size, labels
        click(home, editor, R.id.edit_icon_grid_top_button_font);
        first(home.findViewById(R.id.font_picker_recyclerview), "Mono").performClick();
        idle(1000);
        // The preference stores the font's name and file joined by a colon.
        assertEquals("Mono:mono.ttf", activity_home_screen.getAppPreferences(home).getString("currentFont", ""));
        click(home, editor, R.id.edit_icon_grid_top_button_font_size);
        setSlider(home.findViewById(R.id.font_size_picker_slider), 20);
        click(home, home.getWindow().getDecorView(), R.id.font_size_picker_button_ok);
        assertEquals(20, activity_home_screen.getAppPreferences(home).getInt("fontSize", 0));
        assertEquals("Call", label(home, 5).getText().toString());
        // Text size is in pixels: 20 sp times scaledDensity, e.g. 20 * 2.625 = 52.5; the 0.5
        // tolerance absorbs rounding.
        assertEquals(20 * home.getResources().getDisplayMetrics().scaledDensity, label(home, 5).getTextSize(), 0.5f);
        click(home, editor, R.id.edit_icon_grid_top_button_labels);
        // The getBoolean default of true makes a missing key fail; once labels are off, the label
        // text is empty.
        assertEquals(false, activity_home_screen.getAppPreferences(home).getBoolean("iconGridShowLabels", true));
        assertEquals("", label(home, 5).getText().toString());

        // columns, rows and scale
        Slider slider = editor.findViewById(R.id.edit_icon_grid_seekbar);
        // One slider serves all three settings; each image button switches what it edits, so every
        // set must follow its own click.
        click(home, editor, R.id.edit_icon_grid_columns_image);
        setSlider(slider, 4);
        click(home, editor, R.id.edit_icon_grid_rows_image);
        setSlider(slider, 7);
        click(home, editor, R.id.edit_icon_grid_scale_image);
        setSlider(slider, 80);
        // Columns and rows are stored together as "columns:rows".
        assertEquals("4:7", activity_home_screen.getAppPreferences(home).getString("gridDimensions", ""));
        assertEquals(80f, activity_home_screen.getAppPreferences(home).getFloat("iconGridScale", 0), 0f);
        assertEquals(4, ((GridLayoutManager) home.iconGrid.getLayoutManager()).getSpanCount());
        // With 4 columns and 7 rows the adapter's count matches 4 * 7 = 28.
        assertEquals(28, home.iconGridAdapter.getItemCount());
    }

    /**
     * Looks up an icon's title by its id in icon_table; returns null when no row has that id.
     */
    static String iconTitle(int id) {
        try (android.database.Cursor c = AppDatabase.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .query("SELECT icon_title FROM icon_table WHERE icon_id = ?", new Object[]{id})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
