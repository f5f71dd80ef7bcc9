/*
 * Opens the search sheet by touching the Search icon on the home grid and checks the engine
 * spinner. Choosing a web engine saves its URL prefix under "theSearchURL"; Enter then starts a
 * VIEW intent for that prefix followed by the percent-encoded query, and closes the sheet. The
 * Installed Apps entry filters a grid of apps as the user types and is not saved, so a later open
 * shows the saved web engine again. The spinner and text field are looked up once and used again
 * after a reopen, so the test expects the same sheet views to be shown each time.
 */
package com.valsalix.revolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Issue 12: the search sheet opened from the home screen's Search icon. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchSheetTest {

    /** The visible home-grid icon whose description is label. */
    static View gridIcon(activity_home_screen home, String label) {
        // Only the grid's laid-out children are searched, so the icon has to be on screen, and
        // icons that are not VISIBLE are skipped.
        RecyclerView g = home.iconGrid;
        for (int i = 0; i < g.getChildCount(); i++) {
            View icon = g.getChildAt(i).findViewById(R.id.icon_grid_icon);
            if (icon.getVisibility() == View.VISIBLE && label.contentEquals(icon.getContentDescription())) return icon;
        }
        throw new AssertionError(label + " not on the home grid");
    }

    static Dialog openSearch(activity_home_screen home) {
        AppDrawerTest.touch(home, gridIcon(home, "Search"), false);
        // Idling 500 ms lets the sheet finish opening before it is read as the latest dialog.
        StartApp.idle(500);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    static String savedEngine(activity_home_screen home) {
        // This is null until a web engine has been chosen.
        return activity_home_screen.getAppPreferences(home).getString("theSearchURL", null);
    }

    @Test
    public void webEngineOpensTheQueryAndInstalledAppsFilters() {
        StartApp.installApp("org.example.camera", "Camera Pro");
        StartApp.installApp("org.example.notes", "Notes");
        activity_home_screen home = StartApp.start().get();

        // A web engine: Enter opens the engine's URL with the typed words, and the engine is saved.
        Dialog sheet = openSearch(home);
        Spinner engines = sheet.findViewById(R.id.search_box_spinner);
        assertEquals(0, engines.getSelectedItemPosition());
        engines.setSelection(5); // DuckDuckGo
        StartApp.idle(300);
        // The engine is saved as soon as it is selected, before anything is searched.
        assertEquals("https://duckduckgo.com/?q=", savedEngine(home));
        EditText text = sheet.findViewById(R.id.search_box_edit_text);
        text.setText("red apples&pie");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartApp.idle(500);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The space becomes %20 and the ampersand %26, so the query cannot add a parameter to the
        // engine's URL.
        assertEquals("https://duckduckgo.com/?q=red%20apples%26pie", web.getDataString());
        assertFalse(sheet.isShowing());

        // Installed Apps: the results grid filters as the user types, a hit launches; Enter opens nothing.
        sheet = openSearch(home);
        // The reopened sheet starts on the saved engine, not on position 0.
        assertEquals(5, engines.getSelectedItemPosition());
        engines.setSelection(6);
        StartApp.idle(300);
        text.setText("CAM");
        StartApp.idle(300);
        RecyclerView hits = sheet.findViewById(R.id.search_box_recyclerView);
        assertEquals(View.VISIBLE, hits.getVisibility());
        // "CAM" matches "Camera Pro" regardless of case, while Notes is filtered out; shown lists
        // each visible label followed by a comma.
        assertEquals("Camera Pro,", AppDrawerTest.shown(hits));
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // In this mode Enter starts nothing; only a tap on a hit launches an app.
        assertNull(shadowOf(home).getNextStartedActivity());
        hits.getChildAt(0).findViewById(R.id.app_drawer_item_view).performClick();
        assertEquals("org.example.camera", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
        text.setText("zzz");
        StartApp.idle(300);
        // When nothing matches, the results grid is GONE rather than empty.
        assertEquals(View.GONE, hits.getVisibility());
        assertEquals("https://duckduckgo.com/?q=", savedEngine(home)); // the local engine is not saved
        sheet.cancel();
        StartApp.idle(1000);

        // The next open from home is back on the saved web engine.
        openSearch(home);
        // The spinner is back on 5 even though 6 was the last selection, because only web engines
        // are saved.
        assertEquals(5, engines.getSelectedItemPosition());
    }
}
