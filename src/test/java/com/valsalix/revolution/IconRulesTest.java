package com.valsalix.revolution;

import static com.valsalix.revolution.IconStyleTest.GMAIL_ICON;
import static com.valsalix.revolution.IconStyleTest.NOTES_ICON;
import static com.valsalix.revolution.IconStyleTest.PACK;
import static com.valsalix.revolution.RingEditorTest.backgroundMenu;
import static com.valsalix.revolution.RingEditorTest.click;
import static com.valsalix.revolution.RingEditorTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.EditText;
import com.google.android.material.slider.Slider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 16: the colour picker's rules and the icon pack's appfilter rules. */
@RunWith(RobolectricTestRunner.class)
public class IconRulesTest {

    @Test
    public void colourRules() {
        activity_home_screen home = RingEditorTest.startWithApps();
        backgroundMenu(home, R.id.back_menu_button_show_editor_icon_grid);
        View callIcon = home.iconGrid.getChildAt(0).findViewById(R.id.icon_grid_icon);
        click(callIcon);
        EditText hex = IconStyleTest.openColorPicker(home);
        Slider brightness = home.findViewById(R.id.color_picker_brightness_slider);
        // the stored placeholder colour opens as the theme's colour, with the field and slider off
        assertEquals(home.getString(R.string.set_by_theme), hex.getText().toString());
        assertFalse(hex.isEnabled());

        // a typed colour gets its '#'; brightness blends the picked swatch toward black or white
        hex.setText("336699");
        assertEquals("#336699", hex.getText().toString());
        click(home.findViewById(R.id.color_picker_theme_day));
        String day = hex.getText().toString();
        brightness.setValue(-100);
        assertEquals("#000000", hex.getText().toString());
        brightness.setValue(100);
        assertEquals("#FFFFFF", hex.getText().toString());
        brightness.setValue(0);
        assertEquals(day, hex.getText().toString());

        // a long press keeps the colour in a custom swatch, but not the theme placeholder
        brightness.setValue(50);
        String light = hex.getText().toString();
        home.findViewById(R.id.color_picker_custom_1).performLongClick();
        click(home.findViewById(R.id.color_picker_use_theme));
        assertEquals(home.getString(R.string.set_by_theme), hex.getText().toString());
        home.findViewById(R.id.color_picker_custom_2).performLongClick();
        StartApp.idle(500);
        assertEquals(light, activity_home_screen.getAppPreferences(home).getString("customColor1", ""));
        assertFalse(activity_home_screen.getAppPreferences(home).contains("customColor2"));

        // Done with the theme's colour stores the placeholder again; a custom swatch gives its colour
        click(home.findViewById(R.id.color_picker_close));
        StartApp.idle(500);
        assertEquals("0|taskButton|call|Call|0|0|iconPack|#xxxxxx|\n", rows("icon_table", "icon_id=0"));
        click(callIcon);
        hex = IconStyleTest.openColorPicker(home);
        click(home.findViewById(R.id.color_picker_custom_1));
        assertEquals(light, hex.getText().toString());
        click(home.findViewById(R.id.color_picker_close));
        StartApp.idle(500);
        assertEquals("0|taskButton|call|Call|0|0|iconPack|" + light + "|\n", rows("icon_table", "icon_id=0"));

        // seven characters that are not hex are neither drawn nor kept; Done on an unfinished hex keeps the colour
        click(callIcon);
        hex = IconStyleTest.openColorPicker(home);
        hex.setText("#GGGGGG");
        home.findViewById(R.id.color_picker_custom_2).performLongClick();
        hex.setText("#12");
        click(home.findViewById(R.id.color_picker_close));
        StartApp.idle(500);
        assertFalse(activity_home_screen.getAppPreferences(home).contains("customColor2"));
        assertEquals("0|taskButton|call|Call|0|0|iconPack|" + light + "|\n", rows("icon_table", "icon_id=0"));
    }

    @Test
    public void appfilterRules() {
        StartApp.installApp("com.google.android.gm", "Gmail");
        StartApp.installApp("org.example.notes", "Notes");
        StartApp.installApp("com.android.chrome", "Chrome");
        IconStyleTest.installIconPack("<resources>"
                + "<item component=\"ComponentInfo{com.google.android.gm/com.google.android.gm.MainActivity}\" drawable=\"gmail_icon\"/>"
                + "<item component=\"ComponentInfo{com.google.android.gm/com.google.android.gm.MainActivity}\" drawable=\"other\"/>"
                + "<item drawable=\"gmail_icon\"/>"
                + "<item component=\"ComponentInfo{com.android.chrome/com.android.chrome.MainActivity}\" drawable=\"missing\"/>"
                + "</resources>");
        IconPackResolver pack = new IconPackResolver(RuntimeEnvironment.getApplication(), "Pack:" + PACK);
        assertEquals("Pack", pack.getLabel());
        assertEquals(PACK, pack.getPackageName());
        // the first entry for a component wins
        assertSame(GMAIL_ICON, pack.getIcon("com.google.android.gm"));
        // no entry: a drawable named after the component
        assertSame(NOTES_ICON, pack.getIcon("org.example.notes"));
        // an entry naming a drawable the pack lacks, an app without a launcher, and a pack that is not installed
        assertNull(pack.getIcon("com.android.chrome"));
        assertNull(pack.getIcon("org.example.absent"));
        assertNull(new IconPackResolver(RuntimeEnvironment.getApplication(), "Gone:org.example.gone").getIcon("com.google.android.gm"));
    }
}
