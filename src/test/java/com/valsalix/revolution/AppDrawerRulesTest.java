package com.valsalix.revolution;

import static com.valsalix.revolution.AppDrawerTest.app;
import static com.valsalix.revolution.StartApp.idle;
import static com.valsalix.revolution.AppDrawerTest.rows;
import static com.valsalix.revolution.AppDrawerTest.shown;
import static com.valsalix.revolution.AppDrawerTest.tab;
import static com.valsalix.revolution.AppDrawerTest.tabs;
import static com.valsalix.revolution.AppDrawerTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: the drawer's tab sorting, category and selection rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppDrawerRulesTest {

    static String category(activity_home_screen home, String pkg) {
        return rows(home, "SELECT application_category FROM application_table WHERE application_src = '" + pkg + "'");
    }

    /** Category sheet for the current selection; a tap on the named category, or a typed new one. */
    static void assign(activity_home_screen home, String name, boolean typed) {
        home.rootLayout.findViewById(R.id.app_drawer_selected_menu_category).performClick();
        idle(300);
        Dialog sheet = ShadowDialog.getLatestDialog();
        if (typed) {
            sheet.findViewById(R.id.app_drawer_category_new_category_button).performClick();
            idle(500);
            EditText text = sheet.findViewById(R.id.app_drawer_submenu_category_edittext);
            text.setText(name);
            text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        } else {
            RecyclerView cats = sheet.findViewById(R.id.app_drawer_category_recyclerview);
            for (int i = 0; i < cats.getChildCount(); i++) {
                Button b = cats.getChildAt(i).findViewById(R.id.app_drawer_category_list_item_button);
                if (name.contentEquals(b.getText())) b.performClick();
            }
        }
        idle(1500);
        assertFalse(sheet.isShowing());
    }

    @Test
    public void tabsSortAndFilterAndSelectionActs() {
        StartApp.installApp("org.example.alpha", "alpha");
        StartApp.installApp("org.example.beta", "Beta");
        StartApp.installApp("org.example.gamma", "Gamma");
        StartApp.installApp("org.example.shop", "Workshop");
        activity_home_screen home = StartApp.start().get();
        AppListViewModel.updateLaunchCount("org.example.gamma", 3);
        AppListViewModel.updateLaunchCount("org.example.alpha", 1);
        AppListViewModel.updateLastLaunched("org.example.alpha", 2000);
        AppListViewModel.updateLastLaunched("org.example.gamma", 1000);
        AppListViewModel.updateCategories(Collections.singletonList("org.example.shop"), "Games");
        idle(500);
        AppDrawerTest.swipeUp(home);
        RecyclerView list = home.rootLayout.findViewById(R.id.app_drawer_recyclerView);
        View bar = home.rootLayout.findViewById(R.id.app_drawer_selected_menu_view);
        TextView count = bar.findViewById(R.id.app_drawer_selected_menu_text);

        // A-Z ignores case; Most used and Recent put the launched apps first; a user tab matches its name exactly.
        assertEquals("A-Z*,Most used,Recent,Games,Uncategorized,", tabs(home.appDrawer.categoryTabs));
        assertEquals("alpha,Beta,Gamma,Workshop,", shown(list));
        assertTrue(tab(home, 1, list).startsWith("Gamma,alpha,"));
        assertTrue(tab(home, 2, list).startsWith("alpha,Gamma,"));
        assertEquals("Workshop,", tab(home, 3, list));
        // a layout before the posted refresh still shows the list as it was, never rows of two lists
        home.appDrawer.categoryTabs.getTabAt(4).view.performClick();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertEquals("Workshop,", shown(list));
        assertEquals("alpha,Beta,Gamma,", tab(home, 4, list));

        // Select all, with one already selected, counts each app once; select none hides the bar.
        tab(home, 0, list);
        touch(home, app(list, "Beta"), true);
        bar.findViewById(R.id.app_drawer_selected_menu_select_all).performClick();
        idle(300);
        assertEquals("x 4", count.getText().toString());
        touch(home, app(list, "Beta"), false);
        assertEquals("x 3", count.getText().toString());
        bar.findViewById(R.id.app_drawer_selected_menu_select_none).performClick();
        idle(300);
        assertEquals(View.GONE, bar.getVisibility());

        // One app: App info opens the system's details for it; Add to the ring stores a ring item.
        touch(home, app(list, "Gamma"), true);
        bar.findViewById(R.id.app_drawer_selected_menu_app_info).performClick();
        Intent info = shadowOf(home).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", info.getAction());
        assertEquals("package:org.example.gamma", info.getDataString());
        idle(1000);
        // the drawer sheet's "add to home screen" adds the selected app to the grid
        AppDrawerTest.swipeUp(home);
        touch(home, app(list, "Gamma"), true);
        home.drawerController.showMenu("appDrawer", "Gamma", "");
        ShadowDialog.getLatestDialog().findViewById(R.id.app_drawer_submenu_home_screen).performClick();
        idle(1500);
        assertEquals("doApp|org.example.gamma|\n", rows(home, "SELECT icon_action, icon_src FROM icon_table WHERE icon_action = 'doApp'"));
        // and its "info" opens the system's details for the selected app
        AppDrawerTest.swipeUp(home);
        touch(home, app(list, "Gamma"), true);
        home.drawerController.showMenu("appDrawer", "Gamma", "");
        ShadowDialog.getLatestDialog().findViewById(R.id.app_drawer_submenu_info).performClick();
        assertEquals("package:org.example.gamma", shadowOf(home).getNextStartedActivity().getDataString());
        idle(1000);
        AppDrawerTest.swipeUp(home);
        touch(home, app(list, "Gamma"), true);
        bar.findViewById(R.id.app_drawer_selected_menu_add_to_home_gadget).performClick();
        idle(1500);
        assertFalse(home.appDrawer.isOpen());
        assertTrue(rows(home, "SELECT * FROM menu_object_table WHERE menu_object_command = 'doApp'").contains("org.example.gamma"));

        // Typing the hidden category's name hides the app and shows why; the Hidden tab (long press) lists it.
        AppDrawerTest.swipeUp(home);
        touch(home, app(list, "Beta"), true);
        assign(home, "Hidden", true);
        assertEquals("Hidden|\n", category(home, "org.example.beta"));
        assertEquals(home.getString(R.string.hidden_drawer_message), ShadowToast.getTextOfLatestToast());
        assertEquals("alpha,Gamma,Workshop,", shown(list));
        home.appDrawer.categoryTabs.getTabAt(0).view.performLongClick();
        idle(300);
        assertEquals(Arrays.asList("Beta", "Revolution"), Arrays.asList(shown(list).split(",")));
        View notice = home.appDrawerView.findViewById(R.id.app_drawer_hidden_category_notification_box);
        assertEquals(View.VISIBLE, notice.getVisibility());

        // Back to Uncategorized from the sheet's list: the drawer shows A-Z again, with the app.
        touch(home, app(list, "Beta"), true);
        assign(home, "Uncategorized", false);
        assertEquals("Uncategorized|\n", category(home, "org.example.beta"));
        assertEquals("A-Z*,Most used,Recent,Games,Uncategorized,", tabs(home.appDrawer.categoryTabs));
        assertEquals("alpha,Beta,Gamma,Workshop,", shown(list));
        assertEquals(View.GONE, notice.getVisibility());
    }
}
