/*
 * Checks the app-shortcuts sheet that a double tap on a home-grid icon opens, with Robolectric's
 * LauncherApps shadowed by a subclass that records shortcut starts. The test installs two apps,
 * gives one of them two dynamic shortcuts, and adds that app to the home grid from the drawer. It
 * then double-taps the icon twice: first without shortcut-host permission, when nothing may show
 * or start, then with it, when the sheet must list both shortcuts and start the tapped one.
 */
package com.valsalix.revolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLauncherApps;

/** Issue 12: the app-shortcuts sheet, opened by a double tap on an app icon of the home grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShortcutsSheetTest.StartingLauncherApps.class)
public class ShortcutsSheetTest {

    /** Robolectric's LauncherApps cannot start a shortcut; this one notes the start instead. */
    @Implements(LauncherApps.class)
    public static class StartingLauncherApps extends ShadowLauncherApps {
        /**
         * Static, so it keeps the last recorded start across tests in this class; it is null until
         * startShortcut runs.
         */
        static String started;

        @Implementation
        @Override
        protected void startShortcut(String packageName, String id, Rect bounds, Bundle options, UserHandle user) {
            started = packageName + "/" + id + "/" + user;
        }
    }

    static ShortcutInfo shortcut(Context app, String pkg, String id, String label) {
        // Overrides only getPackageName, so the Builder ties the shortcut to pkg rather than to
        // the launcher's own package.
        Context of = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return pkg;
            }
        };
        return new ShortcutInfo.Builder(of, id).setShortLabel(label).setIntent(new Intent(Intent.ACTION_VIEW)).build();
    }

    static void doubleTap(View icon) {
        // Two clicks in a row make the double tap; the 500 ms idle afterwards lets any pending
        // single-tap or sheet work run.
        icon.performClick();
        icon.performClick();
        StartApp.idle(500);
    }

    @Test
    public void doubleTapShowsTheAppsShortcutsOnlyAsDefaultHome() {
        StartApp.installApp("org.example.camera", "Camera Pro");
        StartApp.installApp("org.example.notes", "Notes");
        activity_home_screen home = StartApp.start().get();
        LauncherApps launcherApps = (LauncherApps) home.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        // The shortcuts are added after the activity has started, so they are only looked up when
        // the icon is double-tapped.
        shadowOf(launcherApps).addDynamicShortcut(shortcut(home, "org.example.camera", "selfie", "Selfie"));
        shadowOf(launcherApps).addDynamicShortcut(shortcut(home, "org.example.camera", "video", "Video"));

        // Camera goes onto the home grid from the drawer.
        AppDrawerTest.swipeUp(home);
        RecyclerView list = home.rootLayout.findViewById(R.id.app_drawer_recyclerView);
        AppDrawerTest.touch(home, AppDrawerTest.app(list, "Camera Pro"), true);
        home.rootLayout.findViewById(R.id.app_drawer_selected_menu_add_to_home_icon).performClick();
        StartApp.idle(1500);
        View camera = SearchSheetTest.gridIcon(home, "Camera Pro");

        // Not the default home: no shortcuts, no sheet, and the double tap launches nothing.
        doubleTap(camera);
        // Checks every shown dialog rather than only the latest, because the latest can be one
        // left from the drawer steps.
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown instanceof BottomSheetDialog && shown.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        // As the default home: the sheet lists the app's two shortcuts, and a tap starts one.
        shadowOf(launcherApps).setHasShortcutHostPermission(true);
        doubleTap(camera);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        RecyclerView shortcuts = sheet.findViewById(R.id.shortcut_recyclerview);
        assertEquals(View.VISIBLE, shortcuts.getVisibility());
        assertEquals(2, shortcuts.getChildCount());
        assertEquals("Selfie", ((TextView) shortcuts.getChildAt(0).findViewById(R.id.shortcut_item_text)).getText().toString());
        assertEquals("Video", ((TextView) shortcuts.getChildAt(1).findViewById(R.id.shortcut_item_text)).getText().toString());
        shortcuts.getChildAt(1).performClick();
        // Asserted before idling: the click records the start at once, and the idle that follows
        // lets the sheet close.
        assertEquals("org.example.camera/video/" + Process.myUserHandle(), StartingLauncherApps.started);
        StartApp.idle(1000);
        assertFalse(sheet.isShowing());
    }
}
