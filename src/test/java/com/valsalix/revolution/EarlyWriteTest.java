package com.valsalix.revolution;

import static com.valsalix.revolution.ViewModelsTest.expect;

import android.app.Application;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 4: writes made through the view models' static helpers before any view model (and so any DAO) exists,
 * as the notification listener or the uninstall receiver may, are kept and land in order once the activity
 * builds the view models. Its own class: the view models' DAO is static, so no other test may build one first.
 */
@RunWith(RobolectricTestRunner.class)
public class EarlyWriteTest {

    @Test
    public void writesBeforeTheViewModelsAreKeptInOrder() throws Exception {
        AppListViewModel.insertAll(Collections.singletonList(new AppInfo("org.a", "A", 0, 0, "Work", null, false, null)));
        AppListViewModel.setNotification("org.a", true, "Ann");
        IconViewModel.insertIcon(new IconEntity(1, "doApp", "org.a", "A", 0, 5, "iconPack", "#111"));
        MenuViewModel.insertMenuItem(new MenuObject(1, "mainMenu", "doApp", "A", "org.a", "default", "#1"));
        WidgetViewModel.addWidget(new WidgetInfo(1, "org.w", 10, 20, 300, 200, 1f, 0, false));
        WidgetViewModel.updateWidget(1, 15, 25, 320, 210, 1f, 2, true);

        Application app = RuntimeEnvironment.getApplication();
        expect(new AppListViewModel(app).getApplications(), ViewModelsTest.APP, "org.a|A|0|0|Work|null|true|Ann");
        expect(new IconViewModel(app).getIcons(), ViewModelsTest.ICON, "1|doApp|org.a|A|0|5|iconPack|#111");
        expect(new MenuViewModel(app).getMenuObjects(), ViewModelsTest.MENU, "1|mainMenu|doApp|A|org.a|default|#1");
        expect(new WidgetViewModel(app).getWidgets(), ViewModelsTest.WIDGET, "1|org.w|15|25|320|210|1.0|2|true");
    }
}
