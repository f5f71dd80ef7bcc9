package com.valsalix.revolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.role.RoleManager;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.slider.Slider;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Issue 18: the settings panel, its saved values, and the default-home button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** A tap on the slider where the given value lies, through the activity's touch dispatch. */
    static void slide(activity_home_screen home, int id, float value) {
        Slider slider = home.findViewById(id);
        float x = slider.getTrackSidePadding() + slider.getTrackWidth() * (value - slider.getValueFrom()) / (slider.getValueTo() - slider.getValueFrom());
        WidgetsTest.touch(home, slider, MotionEvent.ACTION_DOWN, x, slider.getHeight() / 2f);
        WidgetsTest.touch(home, slider, MotionEvent.ACTION_UP, x, slider.getHeight() / 2f);
        StartApp.settle();
    }

    static void openSettings(activity_home_screen home) {
        WidgetsTest.backgroundMenu(home, R.id.background_menu_button_show_settings);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the panel slides in
        StartApp.settle();
    }

    static void click(activity_home_screen home, View view) {
        view.performClick();
        StartApp.settle();
    }

    /** Columns, speed, night-mode position, clip switch, dots switch, default button shown. */
    static String panel(activity_home_screen home) {
        return (int) ((Slider) home.findViewById(R.id.settings_slider_columns)).getValue()
                + " " + (int) ((Slider) home.findViewById(R.id.settings_slider_speed)).getValue()
                + " " + ((Spinner) home.findViewById(R.id.settings_night_mode_spinner)).getSelectedItemPosition()
                + " " + ((SwitchCompat) home.findViewById(R.id.settings_clip_arms_switch)).isChecked()
                + " " + ((SwitchCompat) home.findViewById(R.id.settings_show_notification_dots_switch)).isChecked()
                + " " + (home.findViewById(R.id.settings_button_default).getVisibility() == View.VISIBLE);
    }

    @Test
    public void changeEverySettingPressOkAndAskForHomeRole() {
        ActivityController<activity_home_screen> controller = StartApp.start();
        activity_home_screen home = controller.get();
        SharedPreferences prefs = activity_home_screen.getAppPreferences(home);

        // filled with the defaults; not the default home, so the default button shows
        openSettings(home);
        assertEquals("4 175 0 true false true", panel(home));

        slide(home, R.id.settings_slider_columns, 6);
        slide(home, R.id.settings_slider_speed, 250);
        ((Spinner) home.findViewById(R.id.settings_night_mode_spinner)).setSelection(2);
        click(home, home.findViewById(R.id.settings_clip_arms_switch));
        click(home, home.findViewById(R.id.settings_show_notification_dots_switch));
        assertEquals("6 250 2 false true true", panel(home));

        // dots without notification access: the snackbar's action opens the access settings
        click(home, home.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action));
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // the default button asks for the home role
        click(home, home.findViewById(R.id.settings_button_default));
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, shadowOf(home).getNextStartedActivityForResult().intent.getAction());

        // the web search engine, from the search box of the home grid
        ArrayList<View> search = new ArrayList<>();
        home.iconGrid.findViewsWithText(search, "Search", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        click(home, search.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-tap wait
        StartApp.settle();
        ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.search_box_spinner)).setSelection(2); // Bing
        StartApp.settle();
        assertEquals("https://www.bing.com/search?q=", prefs.getString("theSearchURL", null));
        home.onBackPressed();
        StartApp.settle();

        // OK: the activity comes back with every setting in force
        openSettings(home);
        click(home, home.findViewById(R.id.settings_button_ok));
        home = controller.get();
        assertEquals(6, prefs.getInt("appColumnCount", 0));
        assertEquals(250, prefs.getInt("animationDuration", 0));
        assertEquals("On", prefs.getString("nightMode", null));
        assertTrue(prefs.getBoolean("doClipArms", false));
        assertTrue(prefs.getBoolean("doNotificationDots", false));
        RecyclerView drawer = home.findViewById(R.id.app_drawer_recyclerView);
        assertEquals(6, ((GridLayoutManager) drawer.getLayoutManager()).getSpanCount());
        assertEquals(250, AppSettings.animationDuration);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(new NightModeHelper(home).isNightMode());
        assertTrue(home.armFrames[0].getClipBounds().left > 0);
        assertTrue(AppSettings.doNotificationDots);

        // once the app holds the home role, the panel shows the saved values and no default button
        shadowOf(home.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_HOME);
        openSettings(home);
        assertEquals("6 250 2 false true false", panel(home));
    }

    /** loadSettings on preferences of the app's own making: defaults, and a theme string with parts missing. */
    @Test
    public void loadFillsDefaultsAndMissingThemeParts() {
        activity_home_screen.resources = RuntimeEnvironment.getApplication().getResources();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("revolution", 0);
        AppSettings.loadSettings(prefs);
        assertEquals(4, AppSettings.appColumnCount);
        assertEquals(175, AppSettings.animationDuration);
        assertEquals("Auto", AppSettings.nightMode);
        assertEquals("https://www.google.com/search?q=", AppSettings.searchUrl);
        assertFalse(AppSettings.doClipArms || AppSettings.doNotificationDots);
        assertEquals("default:0:Default:#CCCCCC:#808080:#xxxxxx:#xxxxxx", ThemeDefaults.describe());

        prefs.edit().putString("theme", "red:2:").commit();
        AppSettings.loadSettings(prefs);
        assertEquals("red:2::#CCCCCC:#808080:#xxxxxx:#xxxxxx", ThemeDefaults.describe());
    }

    /** In landscape, the ring's place is saved and read under its own key; the portrait one stays. */
    @Test
    @Config(qualifiers = "+land")
    public void landscapeSavesRingPlaceUnderItsOwnKey() {
        activity_home_screen.resources = RuntimeEnvironment.getApplication().getResources();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("revolution", 0);
        AppSettings.loadSettings(prefs);
        AppSettings.saveSetting(prefs, "gadgetTop", 700);
        StartApp.settle();
        assertEquals(700, prefs.getInt("gadgetTopHorizontal", 0));
        assertFalse(prefs.contains("gadgetTop"));
        assertEquals(700, AppSettings.gadgetTop);
    }
}
