/*
 * Edits the ring through the GadgetEditor as a user would and also holds the static helpers that
 * the icon and rules tests import. rows and ring dump table rows as pipe-joined text for string
 * assertions. longPress, backgroundMenu, click, sheet, clickItem, type and drag operate views and
 * sheets, and armIndex, arm and dropOn find ring arms by label in
 * activity_home_screen.visibleMenuItems. Every acting helper idles the main looper afterwards, so
 * that the queued work is done before the caller asserts. The test moves and scales the gadget,
 * then adds, renames, replaces, swaps and deletes items and hits the ten-item limit.
 */
package com.valsalix.revolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.valsalix.revolution.StartApp.idle;

import android.database.Cursor;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.slider.Slider;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 14: editing the ring with GadgetEditor and the item sheets. */
@RunWith(RobolectricTestRunner.class)
public class RingEditorTest {

    // ---- shared helpers (also used by RingRulesTest and the icon style tests) ----


    /** The rows of menu_object_table (or icon_table) that match where, columns joined by '|'. */
    static String rows(String table, String where) {
        // Each row ends in '|' and a newline, so split("\n") counts rows, and no match gives "".
        // The where text goes into the SQL as it is, and ORDER BY 1 sorts by the first column.
        StringBuilder b = new StringBuilder();
        try (Cursor c = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper().getReadableDatabase()
                .query("SELECT * FROM " + table + " WHERE " + where + " ORDER BY 1")) {
            while (c.moveToNext()) {
                // A NULL column comes back from getString as null, which the builder writes as
                // "null".
                for (int i = 0; i < c.getColumnCount(); i++) b.append(c.getString(i)).append('|');
                b.append('\n');
            }
        }
        return b.toString();
    }

    static String ring(String where) {
        return rows("menu_object_table", where);
    }

    static void longPress(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 900, 0));
        // Idling 1000 ms keeps the finger down past the long-press timeout before the up event.
        idle(1000);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 300, 900, 0));
        idle(300);
    }

    /** Long press on the home screen, then a button of the background menu. */
    static void backgroundMenu(activity_home_screen home, int button) {
        longPress(home.iconGrid);
        // The button is looked up on the latest dialog, the background menu that the long press
        // opened.
        click(sheet(button));
    }

    static void click(View v) {
        // performClick returns false when the view has no click listener, so this also fails on a
        // dead button.
        assertTrue(v.performClick());
        idle(500);
    }

    static View sheet(int id) {
        // Returns the view from the latest dialog even if it has been dismissed, or null if it
        // lacks the id.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    static void clickItem(RecyclerView rv, String label) {
        // A RecyclerView only creates item views after measure and layout; at 1080x2400 only the
        // rows that fit are created and searched.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 2400);
        for (int i = 0; i < rv.getChildCount(); i++) {
            ArrayList<View> out = new ArrayList<>();
            // findViewsWithText matches text containing the label, ignoring case, so the first
            // child holding such text wins.
            rv.getChildAt(i).findViewsWithText(out, label, View.FIND_VIEWS_WITH_TEXT);
            if (!out.isEmpty()) {
                click(out.get(0));
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    static int armIndex(String label) {
        for (int i = 0; i < activity_home_screen.visibleMenuItems.size(); i++)
            if (label.equals(activity_home_screen.visibleMenuItems.get(i).getLabel())) return i;
        throw new AssertionError("no arm " + label);
    }

    static View arm(activity_home_screen home, String label) {
        // Child 0 of an arm's holder is the view that takes clicks and long clicks.
        return home.iconHolders[armIndex(label)].getChildAt(0);
    }

    /** Drops the drag in progress on the drop target of the arm with this label. */
    static void dropOn(activity_home_screen home, String label) {
        int i = armIndex(label);
        // Drop targets are tagged "index:id"; for example arm 2 whose item has id 7 carries "2:7".
        View target = home.iconHolders[i].findViewWithTag(i + ":" + activity_home_screen.visibleMenuItems.get(i).getId());
        // Sends the whole drag sequence to the target, as a real drag would.
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENTERED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED})
            target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).build());
        idle(1000);
    }

    static void type(int field, String text) {
        EditText e = (EditText) sheet(field);
        e.setText(text);
        // The Done action stands in for the keyboard's enter key that submits the field.
        e.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(1000);
    }

    static void drag(Slider s, float fraction) {
        long t = SystemClock.uptimeMillis();
        // The gesture runs from the slider's middle to the given fraction of its width, along the
        // vertical centre.
        float y = s.getHeight() / 2f;
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, s.getWidth() / 2f, y, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, s.getWidth() * fraction, y, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, s.getWidth() * fraction, y, 0));
        idle(500);
    }

    static void addApp(activity_home_screen home, String label) {
        click(home.editView.findViewById(R.id.edit_top_button_add));
        click(sheet(R.id.edit_selector_button_app));
        // The app list is looked up in the activity, not in the latest dialog.
        clickItem(home.findViewById(R.id.edit_selector_app_list), label);
    }

    static activity_home_screen startWithApps() {
        StartApp.installApp("com.google.android.gm", "Gmail");
        StartApp.installApp("com.android.chrome", "Chrome");
        StartApp.installApp("org.example.notes", "Notes");
        StartApp.installApp("com.android.settings", "Settings");
        return StartApp.start().get();
    }

    static int sliders(activity_home_screen home) {
        ArrayList<View> out = new ArrayList<>();
        // Counts the editor's direct children that contain a slider, that is the sliders open at
        // once.
        for (int i = 0; i < home.editView.getChildCount(); i++)
            if (home.editView.getChildAt(i).findViewById(R.id.edit_seekbar) != null) out.add(home.editView.getChildAt(i));
        return out.size();
    }

    // ---- the job ----

    @Test
    public void editTheRingAsAUser() {
        activity_home_screen home = startWithApps();
        backgroundMenu(home, R.id.background_menu_button_show_editor);
        assertTrue(activity_home_screen.editMode);
        assertEquals(View.VISIBLE, home.editView.getVisibility());

        // move and scale: one slider at a time, the value saved on release and the ring redrawn;
        // with no hint position stored on a screen of odd height, the slider starts on a whole step
        AppSettings.tipTop = -100;
        AppSettings.screenHeight = 2399;
        click(home.editView.findViewById(R.id.edit_move_hint_image));
        Slider hint = home.editView.findViewById(R.id.edit_seekbar);
        assertEquals(1199f, hint.getValue(), 0f);
        click(home.editView.findViewById(R.id.edit_scale_image));
        click(home.editView.findViewById(R.id.edit_move_gadget_image));
        // Only one slider stays open after switching between tools.
        assertEquals(1, sliders(home));
        drag(home.editView.findViewById(R.id.edit_seekbar), 0.3f);
        // The -1 default marks a missing value, so the assertion shows the release saved
        // gadgetTop.
        int top = activity_home_screen.getAppPreferences(home).getInt("gadgetTop", -1);
        assertEquals(AppSettings.gadgetTop, top);
        // Allows one pixel of rounding between the stored top and the view's y.
        assertEquals(top, home.armsLayout.getY(), 1);
        click(home.editView.findViewById(R.id.edit_scale_image));
        drag(home.editView.findViewById(R.id.edit_seekbar), 0.3f);
        assertEquals(40f, activity_home_screen.getAppPreferences(home).getFloat("appScale", -1), 0.1);

        // an app and a task go into the ring's first free place
        addApp(home, "Notes");
        // Exactly one Notes row in mainMenu.
        assertEquals(1, ring("menu_object_menu='mainMenu' AND menu_object_value='org.example.notes'").split("\n").length);
        click(home.editView.findViewById(R.id.edit_top_button_add));
        click(sheet(R.id.edit_selector_button_task));
        clickItem((RecyclerView) sheet(R.id.edit_selector_task_list), "Camera");
        // The task lands in a free place after position 5, with the icon written as task:camera.
        assertTrue(ring("menu_object_position>5").contains("|mainMenu|taskButton|Camera|camera|task:camera|"));
        // The where text "1" matches every row of icon_table.
        assertEquals(3, rows("icon_table", "1").split("\n").length);

        // a sub-menu with a Settings item in it, then renamed with its child
        click(home.editView.findViewById(R.id.edit_top_button_add));
        click(sheet(R.id.edit_selector_button_menu));
        type(R.id.edit_submenu_new_text, "Work Stuff");
        // The typed space is stored as '+', and the arm's label is the stored name.
        assertTrue(ring("menu_object_command='doMenu'").contains("|mainMenu|doMenu|Work+Stuff|Work+Stuff|"));
        // The new sub-menu starts with a Settings item in it.
        assertTrue(ring("menu_object_menu='Work+Stuff'").contains("|doApp|Settings|com.android.settings|"));
        click(arm(home, "Work+Stuff"));
        click(sheet(R.id.edit_submenu_button_rename));
        type(R.id.edit_submenu_rename_text, "Play");
        assertTrue(ring("menu_object_command='doMenu'").contains("|mainMenu|doMenu|Play|Play|"));
        assertTrue(ring("menu_object_menu='Play'").contains("|Settings|"));

        // replace Chrome (position 3) with Notes
        click(arm(home, "Chrome"));
        // An existing item's sheet offers Delete.
        assertEquals(View.VISIBLE, sheet(R.id.edit_selector_button_delete).getVisibility());
        click(sheet(R.id.edit_selector_button_app));
        clickItem(home.findViewById(R.id.edit_selector_app_list), "Notes");
        assertTrue(ring("menu_object_position=3").startsWith("3|mainMenu|doApp|Notes|org.example.notes|"));

        // swap Gmail (0) and Camera (2) by dragging one arm onto the other
        assertTrue(arm(home, "Gmail").performLongClick());
        dropOn(home, "Camera");
        assertTrue(ring("menu_object_position=0").startsWith("0|mainMenu|taskButton|Camera|camera|"));
        assertTrue(ring("menu_object_position=2").startsWith("2|mainMenu|doApp|Gmail|com.google.android.gm|"));
        assertEquals("Camera", activity_home_screen.visibleMenuItems.get(0).getLabel());

        // replace Camera (now 0) with a category
        click(arm(home, "Camera"));
        click(sheet(R.id.edit_selector_button_category));
        clickItem(home.findViewById(R.id.edit_selector_category_list), "Most used");
        assertTrue(ring("menu_object_position=0").startsWith("0|mainMenu|doCategory|Most used|"));
        // Replacing the item leaves only one category row.
        assertEquals(1, ring("menu_object_command='doCategory'").split("\n").length);

        // the trash can dragged onto Contacts deletes it
        assertTrue(home.editView.findViewById(R.id.edit_top_button_delete).performLongClick());
        dropOn(home, "Contacts");
        // Contacts was at position 4, and no row is left there.
        assertEquals("", ring("menu_object_position=4"));

        // at most ten items per menu; a category from "+" is added
        for (String app : new String[]{"Chrome", "Gmail", "Settings"}) addApp(home, app);
        click(home.editView.findViewById(R.id.edit_top_button_add));
        click(sheet(R.id.edit_selector_button_category));
        clickItem(home.findViewById(R.id.edit_selector_category_list), "Most used");
        assertEquals(2, ring("menu_object_command='doCategory'").split("\n").length);
        assertEquals(10, home.countMenuItems());
        click(home.editView.findViewById(R.id.edit_top_button_add));
        // A full menu opens no new sheet, so the latest dialog is the one already dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The toast begins with the name of the full menu.
        assertEquals("mainMenu " + home.getString(R.string.add_item_full), ShadowToast.getTextOfLatestToast());
        assertEquals(10, ring("menu_object_menu='mainMenu'").split("\n").length);

        click(home.editView.findViewById(R.id.edit_top_button_close_editor));
        assertFalse(activity_home_screen.editMode);
        // Closing the editor both clears editMode and hides its view.
        assertEquals(View.GONE, home.editView.getVisibility());
    }
}
