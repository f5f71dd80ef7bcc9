/*
 * Writes to each table through its view model's static helpers and reads the results back through
 * the LiveData that an instance of that view model returns. expect makes the LiveData active with
 * one do-nothing observer. It then polls: it drains the main looper and turns the list into a
 * single string with one of the row formatters, until that string matches or ten seconds pass.
 * Steps within a test build on each other, so each expected string assumes every write above it.
 */
package com.valsalix.revolution;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import androidx.lifecycle.LiveData;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 4: each table written through its view model's static helpers, as the app's callers do, and read back
 * through the LiveData the activity observes, which must refresh after every write.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewModelsTest {
    /**
     * AppInfo's toString gives eight pipe-separated fields: package, name, last launch, launch
     * count, category, an unnamed field, notification flag and notification text.
     */
    static final Function<AppInfo, String> APP = AppInfo::toString;
    static final Function<IconEntity, String> ICON = i -> i.getId() + "|" + i.getAction() + "|" + i.getLaunchData()
            + "|" + i.getName() + "|" + i.getPage() + "|" + i.getSlot() + "|" + i.getIconKey() + "|" + i.getColor();
    static final Function<MenuObject, String> MENU = m -> m.getId() + "|" + m.getParent() + "|" + m.getAction()
            + "|" + m.getName() + "|" + m.getLaunchData() + "|" + m.getIconKey() + "|" + m.getColor();
    static final Function<WidgetInfo, String> WIDGET = w -> w.getId() + "|" + w.getSrc() + "|" + w.getX() + "|"
            + w.getY() + "|" + w.getWidth() + "|" + w.getHeight() + "|" + w.getScale() + "|" + w.getScreen()
            + "|" + w.isEditing();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Observes data as the activity does and waits (up to 10 s) until its rows read as expected. */
    static <T> void expect(LiveData<List<T>> data, Function<T, String> row, String expected) throws Exception {
        // Without this check, each call on the same LiveData would add another observer that is
        // never removed.
        if (!data.hasObservers()) {
            data.observeForever(list -> { });
        }
        String now = null;
        // The loop tests the deadline before each try and sleeps 10 ms after it, so it makes
        // roughly a thousand tries at most.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            // New values posted to the main thread arrive only when its looper is drained.
            shadowOf(Looper.getMainLooper()).idle();
            List<T> list = data.getValue();
            // A null list stays null, so "not loaded yet" fails against an expected "" while a
            // loaded empty list joins to "".
            now = list == null ? null : list.stream().map(row).collect(Collectors.joining(", "));
            if (expected.equals(now)) {
                break;
            }
        }
        // On timeout the failure shows the last rows seen rather than just a timeout.
        assertEquals(expected, now);
    }

    @Test
    public void appTable() throws Exception {
        LiveData<List<AppInfo>> apps = new AppListViewModel(app).getApplications();
        // The table starts empty, so the first read must be the empty string.
        expect(apps, APP, "");
        AppListViewModel.insertAll(Arrays.asList(new AppInfo("org.a", "A", 0, 0, "Uncategorized", null, false, null),
                new AppInfo("org.b", "B", 0, 0, "Uncategorized", null, false, null)));
        expect(apps, APP, "org.a|A|0|0|Uncategorized|null|false|null, org.b|B|0|0|Uncategorized|null|false|null");
        // a notification, a category change for both, a launch of B
        AppListViewModel.setNotification("org.a", true, "Ann");
        AppListViewModel.updateCategories(Arrays.asList("org.a", "org.b"), "Work");
        AppListViewModel.updateLastLaunched("org.b", 1234L);
        AppListViewModel.updateLaunchCount("org.b", 3);
        // Traced: A gets flag true and text Ann, both get category Work, and B gets last launch
        // 1234 and count 3 in fields three and four.
        expect(apps, APP, "org.a|A|0|0|Work|null|true|Ann, org.b|B|1234|3|Work|null|false|null");
        AppListViewModel.removeAllNotifications(Collections.singletonList("org.a"));
        // Clearing leaves an empty notification text rather than null, so A ends in "false|",
        // while B, which was never touched, keeps null.
        expect(apps, APP, "org.a|A|0|0|Work|null|false|, org.b|B|1234|3|Work|null|false|null");
        AppListViewModel.removeApps(Collections.singletonList("org.b"));
        expect(apps, APP, "org.a|A|0|0|Work|null|false|");
        AppListViewModel.removeApp("org.a");
        expect(apps, APP, "");
    }

    @Test
    public void iconTable() throws Exception {
        LiveData<List<IconEntity>> icons = new IconViewModel(app).getIcons();
        IconViewModel.insertIcons(Arrays.asList(new IconEntity(1, "doApp", "org.a", "A", 0, 5, "iconPack", "#111"),
                new IconEntity(2, "taskButton", "call", "Call", 1, 0, "default", "#222")));
        expect(icons, ICON, "1|doApp|org.a|A|0|5|iconPack|#111, 2|taskButton|call|Call|1|0|default|#222");
        // rewrite of one icon (same id), a new icon at page 2 slot 4, a move, an icon key set
        IconViewModel.insertIcon(new IconEntity(1, "doApp", "org.a", "A", 0, 5, "custom°x", "#111"));
        IconViewModel.addIcon(3, "doApp", "org.c", "C", 2, 4, "default", "#333");
        // Only the slot changes: icon 2 goes from page 1 slot 0 to page 1 slot 7.
        IconViewModel.moveIcon(2, 7);
        IconViewModel.updateIconKey(2, "pack:call");
        expect(icons, ICON, "1|doApp|org.a|A|0|5|custom°x|#111, 2|taskButton|call|Call|1|7|pack:call|#222, "
                + "3|doApp|org.c|C|2|4|default|#333");
        IconViewModel.removeIcon(2);
        // The icon is matched by its launch data, so icon 1 for org.a goes and icon 3 stays.
        IconViewModel.removeUninstalledIcon("org.a");
        expect(icons, ICON, "3|doApp|org.c|C|2|4|default|#333");
    }

    @Test
    public void menuTable() throws Exception {
        LiveData<List<MenuObject>> menu = new MenuViewModel(app).getMenuObjects();
        MenuViewModel.insertMenuItems(Arrays.asList(new MenuObject(1, "mainMenu", "doApp", "A", "org.a", "default", "#1"),
                new MenuObject(2, "mainMenu", "doMenu", "Tools", "Tools", "default", "#2")));
        MenuViewModel.insertMenuItem(new MenuObject(3, "Tools", "doApp", "B", "org.b", "default", "#3"));
        MenuViewModel.insertMenuItem(new MenuObject(4, "Tools", "taskButton", "Camera", "camera", "default", "#4"));
        expect(menu, MENU, "1|mainMenu|doApp|A|org.a|default|#1, 2|mainMenu|doMenu|Tools|Tools|default|#2, "
                + "3|Tools|doApp|B|org.b|default|#3, 4|Tools|taskButton|Camera|camera|default|#4");
        // a custom icon (id, icon key, colour), a recolour of all fields, entry 3 moved to a renamed submenu
        MenuViewModel.updateMenuIcon(1, "custom°m1", "#00000000");
        MenuViewModel.updateMenuItem(2, "mainMenu", "doMenu", "Tools", "Tools", "default", "#f00");
        // Only the parent changes, and the entry stays in the table even though no entry opens
        // Gadgets.
        MenuViewModel.moveMenuObject(3, "Gadgets");
        expect(menu, MENU, "1|mainMenu|doApp|A|org.a|custom°m1|#00000000, 2|mainMenu|doMenu|Tools|Tools|default|#f00, "
                + "3|Gadgets|doApp|B|org.b|default|#3, 4|Tools|taskButton|Camera|camera|default|#4");
        // removing submenu Tools drops its entries and the entry that opens it
        MenuViewModel.removeSubMenu("Tools");
        // Entry 4 (parent Tools) and entry 2 (the one that opens Tools) are gone, while entry 3
        // survives because it was moved to Gadgets first.
        expect(menu, MENU, "1|mainMenu|doApp|A|org.a|custom°m1|#00000000, 3|Gadgets|doApp|B|org.b|default|#3");
        // Entry 1 goes by its launch data org.a and entry 3 by id, which leaves the table empty.
        MenuViewModel.removeUninstalledApp("org.a");
        MenuViewModel.removeMenuObject(3);
        expect(menu, MENU, "");
    }

    @Test
    public void widgetTable() throws Exception {
        LiveData<List<WidgetInfo>> widgets = new WidgetViewModel(app).getWidgets();
        WidgetViewModel.addWidget(new WidgetInfo(1, "org.w", 10, 20, 300, 200, 1f, 0, false));
        WidgetViewModel.addWidget(new WidgetInfo(2, "org.v", 0, 0, 100, 100, 1f, 1, false));
        WidgetViewModel.addWidget(new WidgetInfo(3, "org.x", 0, 0, 100, 100, 1f, 1, false));
        // Every field but id and source is replaced; in string concatenation a float prints as 1.5
        // here and as 1.0 for the untouched 1f scales.
        WidgetViewModel.updateWidget(1, 15, 25, 320, 210, 1.5f, 2, true);
        expect(widgets, WIDGET, "1|org.w|15|25|320|210|1.5|2|true, 2|org.v|0|0|100|100|1.0|1|false, "
                + "3|org.x|0|0|100|100|1.0|1|false");
        WidgetViewModel.removeWidget(2);
        // Widget 1 is removed by its source package rather than its id, so only widget 3 is left.
        WidgetViewModel.removeWidgetBySrc("org.w");
        expect(widgets, WIDGET, "3|org.x|0|0|100|100|1.0|1|false");
        WidgetViewModel.removeAllWidgets();
        expect(widgets, WIDGET, "");
    }
}
