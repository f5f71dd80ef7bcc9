/*
 * Drives the launcher as a user would, through Robolectric, to check icon colours, custom ring
 * images, stock sub-menu icons and icon packs, asserting on database rows and on the ring items
 * shown. installIconPack registers a pack app that answers org.adw.launcher.THEMES and puts an
 * anonymous Resources subclass for it into ShadowPackageManager.resources. That subclass resolves
 * names, serves the given appfilter text through an XmlResourceParser proxy and returns two fixed
 * drawables. startWithPack installs that pack before starting the home screen with
 * RingEditorTest.startWithApps. openColorPicker and pickCustomImage walk the sheets and are also
 * used by IconRulesTest.
 */
package com.valsalix.revolution;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Xml;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.slider.Slider;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import static com.valsalix.revolution.RingEditorTest.*;
import static com.valsalix.revolution.StartApp.idle;
import static org.junit.Assert.*;

/** Issue 16: icon styles, colours and icon packs, from the started home screen. */
@RunWith(RobolectricTestRunner.class)
public class IconStyleTest {

    /**
     * PACK and both drawables are shared with IconRulesTest by static import; each drawable is a
     * single instance, so assertSame can prove that an icon came from the pack's Resources.
     */
    static final String PACK = "org.example.iconpack";
    static final Drawable GMAIL_ICON = new ColorDrawable(0xFFCC2200);
    static final Drawable NOTES_ICON = new ColorDrawable(0xFF2200CC);

    /** Installs an icon pack: an app answering org.adw.launcher.THEMES whose Resources hold an appfilter and two drawables. */
    static void installIconPack(String appfilter) {
        Context ctx = RuntimeEnvironment.getApplication();
        StartApp.installApp(PACK, "Pack");
        // Gives the pack's MainActivity a filter for org.adw.launcher.THEMES, the action by which
        // this helper makes the package count as an icon pack.
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(new ComponentName(PACK, PACK + ".MainActivity"),
                new IntentFilter("org.adw.launcher.THEMES"));
        Resources base = ctx.getResources();
        // Built on the app's own assets, display metrics and configuration, so only the three
        // overridden methods behave differently for PACK.
        ShadowPackageManager.resources.put(PACK, new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                // Lookups for any other package return 0, the value meaning no such resource.
                if (!PACK.equals(pkg)) return 0;
                // Only the xml resource named appfilter exists; its id is the one getXml is then
                // called with.
                if (type.equals("xml")) return name.equals("appfilter") ? 0x7f140001 : 0;
                // Only two drawable names resolve. The second is the Notes component with '.' and
                // '/' turned into '_' and lowercased, the name the resolver falls back on when the
                // appfilter has no entry. The name "missing" gives 0, so Chrome's entry finds
                // nothing.
                return name.equals("gmail_icon") ? 0x7f080001 : name.equals("org_example_notes_org_example_notes_mainactivity") ? 0x7f080002 : 0;
            }

            @Override
            public XmlResourceParser getXml(int id) {
                try {
                    // A new parser over the appfilter string on every call, whatever the id, so
                    // each read starts at the top of the document.
                    XmlPullParser p = Xml.newPullParser();
                    p.setInput(new StringReader(appfilter));
                    // XmlResourceParser is an interface, so a dynamic proxy forwards each call to
                    // the XmlPullParser method of the same name and parameter types on p. Only
                    // methods that XmlPullParser declares can be forwarded this way.
                    return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{XmlResourceParser.class},
                            (proxy, m, args) -> {
                                // close has no XmlPullParser counterpart, so it is answered here
                                // with null instead of being looked up.
                                if (m.getName().equals("close")) return null;
                                Method pm = XmlPullParser.class.getMethod(m.getName(), m.getParameterTypes());
                                return pm.invoke(p, args);
                            });
                } catch (Exception e) {
                    // Wraps the checked exceptions from setInput and from building the proxy.
                    throw new RuntimeException(e);
                }
            }

            @Override
            public Drawable getDrawable(int id, Resources.Theme theme) {
                // Maps the two ids handed out by getIdentifier back to the shared drawables; any
                // other id gives null.
                return id == 0x7f080001 ? GMAIL_ICON : id == 0x7f080002 ? NOTES_ICON : null;
            }
        });
    }

    static activity_home_screen startWithPack() {
        // One usable entry for Gmail and one for Chrome that names a drawable the pack lacks.
        installIconPack("<resources><item component=\"ComponentInfo{com.google.android.gm/com.google.android.gm.MainActivity}\" drawable=\"gmail_icon\"/>"
                + "<item component=\"ComponentInfo{com.android.chrome/com.android.chrome.MainActivity}\" drawable=\"missing\"/></resources>");
        return RingEditorTest.startWithApps();
    }

    /** Opens the colour picker from the icon list of the sheet that is shown. */
    static EditText openColorPicker(activity_home_screen home) {
        // Needs the item sheet to be showing already, for example after a grid icon has been
        // tapped.
        clickItem((RecyclerView) sheet(R.id.edit_selector_icon_list), "Color");
        assertEquals(View.VISIBLE, home.findViewById(R.id.color_picker_layout).getVisibility());
        return home.findViewById(R.id.color_picker_hex);
    }

    @Test
    public void styleIconsAsAUser() throws Exception {
        activity_home_screen home = startWithPack();

        // a grid icon: a typed colour, then a theme swatch
        backgroundMenu(home, R.id.back_menu_button_show_editor_icon_grid);
        View callIcon = home.iconGrid.getChildAt(0).findViewById(R.id.icon_grid_icon);
        click(callIcon);
        EditText hex = openColorPicker(home);
        // Typed without '#'; the next assertion shows the field adds it.
        hex.setText("3366CC");
        assertEquals("#3366CC", hex.getText().toString());
        click(home.findViewById(R.id.color_picker_close));
        idle(500);
        // The icon_table row for icon_id 0 now carries the typed colour in its last column.
        assertEquals("0|taskButton|call|Call|0|0|iconPack|#3366CC|\n", rows("icon_table", "icon_id=0"));
        click(callIcon);
        hex = openColorPicker(home);
        assertEquals("#3366CC", hex.getText().toString());
        // the brightness slider lightens the saved colour, half way to white
        ((Slider) home.findViewById(R.id.color_picker_brightness_slider)).setValue(50);
        // Each channel moves half way to 255 and is rounded down: 0x33=51 becomes 51+102=153=0x99,
        // 0x66=102 becomes 178=0xB2, and 0xCC=204 becomes 229=0xE5.
        assertEquals("#99B2E5", hex.getText().toString());
        click(home.findViewById(R.id.color_picker_theme_night));
        String night = hex.getText().toString();
        // Compares parsed colour ints, so differences in how the hex text is written do not
        // matter.
        assertEquals(Color.parseColor(ThemeDefaults.themeColorNight), Color.parseColor(night));
        click(home.findViewById(R.id.color_picker_close));
        idle(500);
        assertTrue(rows("icon_table", "icon_id=0").endsWith("|" + night + "|\n"));
        // Closes the grid editor before the ring editor is opened from the background menu.
        click(home.editIconGridView.findViewById(R.id.edit_icon_grid_top_button_close_editor));

        // a ring item: a custom image picked through the image picker
        backgroundMenu(home, R.id.background_menu_button_show_editor);
        pickCustomImage(home, "Gmail");
        // The degree sign separates "custom" from the cached file name, which takes the ring
        // position, here 0; the colour is stored as transparent.
        assertTrue(ring("menu_object_position=0").contains("|custom\u00b0menu_object_cache_0.png|#00000000|"));
        // The stored file keeps the picked image's 8-pixel width.
        assertEquals(8, BitmapFactory.decodeFile(new File(home.getFilesDir(), "menu_object_cache_0.png").getPath()).getWidth());

        // a sub-menu: a stock folder, then back to the default
        click(home.editView.findViewById(R.id.edit_top_button_add));
        click(sheet(R.id.edit_selector_button_menu));
        type(R.id.edit_submenu_new_text, "Games");
        click(arm(home, "Games"));
        click(sheet(R.id.edit_selector_button_icon));
        clickItem((RecyclerView) sheet(R.id.edit_selector_icon_list), home.getString(R.string.icon_game));
        // The game icon from the list is stored as stock:folder_5, while Default stores "default:"
        // with nothing after the colon.
        assertTrue(ring("menu_object_command='doMenu'").contains("|Games|Games|stock:folder_5|"));
        click(arm(home, "Games"));
        click(sheet(R.id.edit_selector_button_icon));
        clickItem((RecyclerView) sheet(R.id.edit_selector_icon_list), "Default");
        assertTrue(ring("menu_object_command='doMenu'").contains("|Games|Games|default:|"));
        RingEditorTest.addApp(home, "Notes");
        click(home.editView.findViewById(R.id.edit_top_button_close_editor));

        // the icon pack, globally and then on the home screen only
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            backgroundMenu(home, R.id.background_menu_icon_pack);
            clickItem((RecyclerView) sheet(R.id.edit_selector_icon_pack_list), "Pack");
            click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
            // Gives applying the pack time to finish before the rows and items are read.
            idle(1500);
            assertEquals("Pack:" + PACK, activity_home_screen.getAppPreferences(home).getString("iconPack", ""));
            assertTrue(ring("menu_object_position=3").contains("|com.android.chrome|iconPack|#00000000|"));
            assertTrue(ring("menu_object_position=0").contains("|custom\u00b0menu_object_cache_0.png|"));
            assertSame(NOTES_ICON, activity_home_screen.visibleMenuItems.get(armIndex("Notes")).icon);
            assertNotSame(NOTES_ICON, activity_home_screen.visibleMenuItems.get(armIndex("Chrome")).icon);
        }

        // deleting a ring item removes its own custom image, and only that one
        backgroundMenu(home, R.id.background_menu_button_show_editor);
        pickCustomImage(home, "Chrome");
        // Chrome sits at position 3, so its image gets a file of its own next to the one for
        // position 0.
        assertTrue(new File(home.getFilesDir(), "menu_object_cache_3.png").exists());
        click(arm(home, "Chrome"));
        click(sheet(R.id.edit_selector_button_delete));
        // rows returns an empty string when no row matches.
        assertEquals("", ring("menu_object_position=3"));
        assertFalse(new File(home.getFilesDir(), "menu_object_cache_3.png").exists());
        assertTrue(new File(home.getFilesDir(), "menu_object_cache_0.png").exists());
    }

    /** Tap an arm of the open ring editor, then Icon, Custom, and hand back a picked 8x8 PNG. */
    static void pickCustomImage(activity_home_screen home, String label) throws Exception {
        click(arm(home, label));
        click(sheet(R.id.edit_selector_button_icon));
        clickItem((RecyclerView) sheet(R.id.edit_selector_icon_list), "Custom");
        // The Custom item must have started an activity for result, which the test then answers.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 8x8 PNG is written to the cache dir so that the app has a file to decode from the
        // returned Uri.
        File png = new File(home.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Lets decoding and saving of the picked image finish before the caller asserts.
        idle(1000);
    }
}
