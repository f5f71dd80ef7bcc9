package com.valsalix.revolution;

import static com.valsalix.revolution.RingEditorTest.arm;
import static com.valsalix.revolution.RingEditorTest.click;
import static com.valsalix.revolution.RingEditorTest.dropOn;
import static com.valsalix.revolution.RingEditorTest.ring;
import static com.valsalix.revolution.RingEditorTest.sheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 14: the rules the ring editor rests on (sub-menu deletes, swaps, the limit of ten per menu). */
@RunWith(RobolectricTestRunner.class)
public class RingRulesTest {

    static MenuObject item(int id, String menu, String type, String label, String target) {
        return new MenuObject(id, menu, type, label, target, "default", "#xxxxxx");
    }

    @Test
    public void subMenusSwapsAndTheLimitOfTen() {
        List<MenuObject> rows = new ArrayList<>();
        rows.add(item(0, "mainMenu", "doApp", "Gmail", "com.google.android.gm"));
        rows.add(item(2, "mainMenu", "taskButton", "Camera", "camera"));
        rows.add(item(3, "mainMenu", "doApp", "Chrome", "com.android.chrome"));
        rows.add(item(4, "mainMenu", "taskButton", "Contacts", "contacts"));
        rows.add(item(50, "mainMenu", "doMenu", "Games", "Games"));
        for (int i = 51; i <= 60; i++) rows.add(item(i, "Games", "doApp", "Notes" + i, "org.example.notes"));
        rows.add(item(70, "mainMenu", "doMenu", "Work", "Work"));
        rows.add(item(71, "Work", "doApp", "Chrome", "com.android.chrome"));
        rows.add(item(80, "mainMenu", "doMenu", "Old", "Old"));
        rows.add(item(81, "Old", "doApp", "Gmail", "com.google.android.gm"));
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getHomeScreenDao().insertMenuObjects(rows);
        activity_home_screen home = RingEditorTest.startWithApps();
        RingEditorTest.backgroundMenu(home, R.id.background_menu_button_show_editor);

        // the ten items in Games do not count against mainMenu, which has seven
        click(home.editView.findViewById(R.id.edit_top_button_add));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, sheet(R.id.edit_selector_button_menu).getVisibility());
        home.drawerController.closeMenus(false);

        // the trash can on a sub-menu deletes it with its children, and only those
        assertTrue(home.editView.findViewById(R.id.edit_top_button_delete).performLongClick());
        dropOn(home, "Old");
        assertEquals("", ring("menu_object_position IN (80, 81)"));
        // so does the sub-menu sheet's delete button
        click(arm(home, "Work"));
        click(sheet(R.id.edit_submenu_delete));
        assertEquals("", ring("menu_object_position IN (70, 71)"));
        assertEquals(11, ring("menu_object_position BETWEEN 50 AND 60").split("\n").length);

        // a swap moves the sub-menu entry, and its children stay with it
        assertTrue(arm(home, "Gmail").performLongClick());
        dropOn(home, "Games");
        assertTrue(ring("menu_object_position=0").startsWith("0|mainMenu|doMenu|Games|Games|"));
        assertTrue(ring("menu_object_position=50").startsWith("50|mainMenu|doApp|Gmail|"));
        assertEquals(10, ring("menu_object_menu='Games'").split("\n").length);

        // inside the full sub-menu the eleventh item is refused; the item sheet's delete removes one item
        click(arm(home, "Games"));
        click(sheet(R.id.edit_submenu_open));
        assertEquals("Games", activity_home_screen.currentMenu);
        click(home.editView.findViewById(R.id.edit_top_button_add));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Games " + home.getString(R.string.add_item_full), ShadowToast.getTextOfLatestToast());
        click(arm(home, "Notes55"));
        click(sheet(R.id.edit_selector_button_delete));
        assertEquals("", ring("menu_object_position=55"));
        assertEquals(9, ring("menu_object_menu='Games'").split("\n").length);
    }
}
