/*
 * Starts the launcher with three installed packages, then checks the home screen, the ring and the
 * database rows. It then runs the activity through a stop and restart and checks that nothing was
 * added twice. The private helpers read static lists of activity_home_screen and run raw SQL on
 * the AppDatabase instance, so the assertions compare plain strings. The last loop reads
 * LiveData's private observer map by reflection to count the observers on each table.
 */
package com.valsalix.revolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import java.lang.reflect.Field;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Issue 8: the launcher starts and shows its home screen; a second start adds nothing twice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeStartTest {

    @Test
    public void startShowsGridRingAndApps() throws Exception {
        StartApp.installApp("com.google.android.gm", "Gmail");
        StartApp.installApp("com.android.chrome", "Chrome");
        StartApp.installApp("org.example.notes", "Notes");

        ActivityController<activity_home_screen> controller = StartApp.start();
        activity_home_screen home = controller.get();

        assertEquals(View.VISIBLE, home.rootLayout.getVisibility());
        assertEquals(1f, home.rootLayout.getAlpha(), 0f);
        // page 0 of the grid: the first-run icons, bound by the grid's adapter
        assertEquals(Arrays.asList("Call", "App Drawer", "Search"), iconLabels());
        assertTrue(home.iconGrid.getChildCount() > 0);
        // the ring: a middle button and an arm per mainMenu item (Gmail and Chrome are installed, Maps is not)
        assertEquals(View.VISIBLE, home.middleButton.getVisibility());
        assertEquals(Arrays.asList("Gmail", "Camera", "Chrome", "Contacts"), ringLabels());
        // The expected child count is two per ring item plus one; with the four labels above, 2 *
        // 4 + 1 = 9.
        assertEquals(2 * 4 + 1, home.armsLayout.getChildCount());
        // the installed apps are in the database, the launcher itself hidden
        List<String> apps = rows("SELECT application_src || ':' || application_category FROM application_table"
                + " ORDER BY application_src");
        // Rows are sorted by application_src, so the launcher's own package sits between the two
        // com.* packages and org.example.notes comes last.
        assertEquals(Arrays.asList("com.android.chrome:Uncategorized", "com.google.android.gm:Uncategorized",
                "com.valsalix.revolution:Hidden", "org.example.notes:Uncategorized"), apps);
        File png = StartApp.screenshot(home, "home_screen");
        assertTrue(png.length() > 0);

        // a launcher gets onStart each time the user comes home
        List<String> menuRows = rows("SELECT menu_object_position FROM menu_object_table");
        List<String> iconRows = rows("SELECT icon_id FROM icon_table");
        // Drives the same activity back through onStart; the snapshots taken just before let the
        // asserts below catch rows added by a second start.
        controller.pause().stop().restart().start().resume();
        StartApp.settle();
        assertEquals(apps, rows("SELECT application_src || ':' || application_category FROM application_table"
                + " ORDER BY application_src"));
        assertEquals(menuRows, rows("SELECT menu_object_position FROM menu_object_table"));
        assertEquals(iconRows, rows("SELECT icon_id FROM icon_table"));
        assertEquals(Arrays.asList("Gmail", "Camera", "Chrome", "Contacts"), ringLabels());
        assertEquals(Arrays.asList("Call", "App Drawer", "Search"), iconLabels());
        assertEquals(1f, home.rootLayout.getAlpha(), 0f);
        // and each table keeps one observer, however often it starts
        ViewModelProvider models = new ViewModelProvider(home);
        for (LiveData<?> table : Arrays.asList(models.get(AppListViewModel.class).getApplications(), models.get(IconViewModel.class).getIcons(),
                models.get(MenuViewModel.class).getMenuObjects(), models.get(WidgetViewModel.class).getWidgets())) {
            // mObservers is LiveData's private observer map; its size must stay one after the
            // second onStart, or each start would register another observer.
            Field observers = LiveData.class.getDeclaredField("mObservers");
            observers.setAccessible(true);
            assertEquals(1, ((SafeIterableMap<?, ?>) observers.get(table)).size());
        }
    }

    /**
     * Reads the static visibleMenuItems list, so it sees whatever the activity last stored there.
     */
    private static List<String> ringLabels() {
        List<String> labels = new ArrayList<>();
        for (ObjectMenuItem item : activity_home_screen.visibleMenuItems) {
            labels.add(item.getLabel());
        }
        return labels;
    }

    private static List<String> iconLabels() {
        List<String> labels = new ArrayList<>();
        for (MenuItem item : activity_home_screen.iconItems) {
            labels.add(item.getLabel());
        }
        return labels;
    }

    /**
     * Returns column 0 of every row as a string; try-with-resources closes the cursor, and an
     * empty result gives an empty list.
     */
    private static List<String> rows(String sql) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).query(sql, null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0));
            }
        }
        return rows;
    }
}
