/*
 * Inflates each listed layout under AppTheme into a throwaway FrameLayout and opens the asset
 * files named like the built-in theme's ring art, wallpaper and font. A failure names the layout
 * entry or the asset file that broke.
 */
package com.valsalix.revolution;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 7: every screen and list item of the app inflates in the app's theme, and the ring's art is there. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void layoutsInflateAndThemeArtExists() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Set before inflating so that theme attributes used by the layouts resolve.
        context.setTheme(R.style.AppTheme);
        int[] layouts = {R.layout.app_drawer_category_list_item, R.layout.app_drawer_item, R.layout.contact,
                R.layout.edit_selector_app_list_item, R.layout.edit_selector_contact_list_item,
                R.layout.edit_selector_icon_list_item, R.layout.editor_menus, R.layout.editor_seekbar,
                R.layout.editor_selector_view, R.layout.font_picker_recyclerview_item, R.layout.home_screen,
                R.layout.icon_grid_item, R.layout.share_qr_layout, R.layout.shortcut_item, R.layout.theme_store,
                R.layout.wallpaper_selector_screen, R.layout.widget_location_frame, R.layout.widget_view_error};
        // Supplies layout params to the root views; since attachToRoot is false, nothing is added
        // to it.
        FrameLayout parent = new FrameLayout(context);
        for (int layout : layouts) {
            // The layout's entry name is the failure message.
            assertNotNull(context.getResources().getResourceEntryName(layout),
                    LayoutInflater.from(context).inflate(layout, parent, false));
        }
        // the built-in themes' ring art, as loadTheme builds the names
        for (String name : new String[] {"ic_arm_0.svg", "ic_arm_down_0.svg", "ic_middle_0.svg",
                "ic_middle_down_0_night.svg", "wallpaper_0.jpg", "fonts/roboto.ttf"}) {
            // open throws if the asset is absent, and available() > 0 rejects an empty file.
            assertTrue(name, context.getAssets().open(name).available() > 0);
        }
    }
}
