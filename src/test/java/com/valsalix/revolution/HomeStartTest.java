package com.valsalix.revolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Issue 8: the launcher starts and shows its home screen. */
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

        System.out.println("root alpha=" + home.rootLayout.getAlpha() + " vis=" + home.rootLayout.getVisibility());
        System.out.println("grid items=" + (home.iconGrid.getAdapter() == null ? -1 : home.iconGrid.getAdapter().getItemCount()));
        System.out.println("arms children=" + home.armsLayout.getChildCount() + " menu=" + activity_home_screen.visibleMenuItems.size()
                + " all=" + activity_home_screen.allMenuItems.size() + " status=" + activity_home_screen.status);
        System.out.println("apps=" + activity_home_screen.installedApps.size() + " icons=" + activity_home_screen.iconItems.size());
        for (AppInfo a : activity_home_screen.installedApps) System.out.println(" app " + a.getPackageName() + " " + a.getCategory());
        for (ObjectMenuItem m : activity_home_screen.allMenuItems) System.out.println(" menu " + m.getId() + " " + m.getLabel() + " " + m.getScreen());
        for (MenuItem m : activity_home_screen.iconItems) System.out.println(" icon " + m.getIndex() + " " + m.getLabel() + " p" + m.getOrder() + " s" + m.getRank());
        StartApp.screenshot(home, "home_screen");
    }
}
