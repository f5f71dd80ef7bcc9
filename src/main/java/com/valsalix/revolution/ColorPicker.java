/*
 * Drives a color picker panel that sets the color of one target: a selected icon, a selected menu
 * entry, or the theme's custom color for the current day or night mode. setup finds the panel's
 * views and wires a hex text field, a brightness slider, wallpaper swatches, theme and custom
 * swatches and a color wheel, then loads the target's current color into the field. Every pick
 * goes through the hex field: applyBrightness and the swatch and wheel handlers write "#RRGGBB"
 * text, and the TextWatcher answers by redrawing the icon and label preview, or by disabling input
 * for the set_by_theme placeholder. The fields baseColor, currentColor and hexText carry the color
 * between handlers, and baseColor is the point the slider blends from. The close button hands the
 * field's text to applyPickedColor, which stores it and posts a redraw of the current page.
 */
package com.valsalix.revolution;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;

import com.google.android.material.slider.Slider;

import java.util.List;

public class ColorPicker {

    /**
     * The activity context; the methods below cast it to activity_home_screen, so any other kind
     * of context makes those casts throw ClassCastException.
     */
    final Context context;
    /**
     * Root of the picker panel; setup finds every picker view inside it by id.
     */
    final LinearLayout layout;
    /**
     * Preview views, null until setup runs: the image shows a folder icon tinted with the current
     * hex, and the text shows the label color.
     */
    ImageView iconImage;
    TextView iconText;
    /**
     * The color string loaded in setup for the target kind passed to it.
     */
    String startColor;
    /**
     * Base color the brightness slider blends from: the color loaded in setup, then swatch and
     * wheel picks.
     */
    int baseColor;
    /** A whole color: '#' and six hex digits. */
    private static final String WHOLE_HEX = "#[0-9A-Fa-f]{6}";
    /**
     * Latest color from the slider, a swatch or the wheel; only its low 24 bits reach hexText.
     */
    int currentColor;
    final NightModeHelper nightModeHelper;
    /**
     * The "#RRGGBB" text last written by a slider, swatch or wheel handler; e.g. currentColor
     * 0xFF336699 becomes "#336699" because the mask drops the alpha byte.
     */
    String hexText = "";


    /**
     * Only stores its arguments; setup must run before any handler, since it fills the preview
     * fields and wires the listeners.
     */
    public ColorPicker(Context context, LinearLayout layout) {
        this.context = context;
        this.nightModeHelper = new NightModeHelper(context);
        this.layout = layout;
    }

    /**
     * Static entry point that forwards a slider change to this picker's applyBrightness.
     */
    public static void updateColorFromSlider(ColorPicker colorPicker, EditText pickerText, Slider colorPickerSlider, float pos, boolean fromUser) {
        colorPicker.applyBrightness(pickerText, colorPickerSlider, pos, fromUser);
    }

    /**
     * Slider positions become blend fractions by dividing by 100. With baseColor #FF0000, pos -50
     * blends halfway to black and gives #7F0000 (255 × 0.5 = 127.5, truncated to 127), and pos 50
     * gives #FF7F7F.
     */
    private void applyBrightness(EditText pickerText, Slider colorPickerSlider, float pos, boolean fromUser) {
        // Nothing changes unless the drawer controller reports the picker shown and the slider's
        // value lies within its own range.
        if (((activity_home_screen) context).drawerController.colorPickerShown && colorPickerSlider.getValue() >= colorPickerSlider.getValueFrom() && colorPickerSlider.getValue() <= colorPickerSlider.getValueTo()) {
            // Negative positions blend toward black, positive ones toward white
            if (pos == 0.0F) {
                currentColor = baseColor;
            } else {
                if (pos < 0.0F) {
                    currentColor = ColorUtils.blendARGB(baseColor, Color.BLACK, Math.abs(pos / 100.0F));
                } else if (pos > 0.0F) {
                    currentColor = ColorUtils.blendARGB(baseColor, Color.WHITE, pos / 100.0F);
                }

            }
            // Alpha is masked off, so the text is always '#' and six digits, which the TextWatcher
            // in setup treats as a whole color.
            hexText = String.format("#%06X", (0xFFFFFF & currentColor));
            pickerText.setText(hexText);
        }
    }

    /**
     * Moves the slider to 0 and puts the placeholder into the field; the TextWatcher in setup then
     * disables the field and slider and previews the theme color.
     */
    private static void resetToTheme(EditText pickerText, Slider colorPickerSlider, View v) {
        colorPickerSlider.setValue(0);
        pickerText.setText(R.string.set_by_theme);
    }

    /**
     * Writes the chosen color to the target kind. The set_by_theme placeholder is stored as the
     * auto_change_theme_color_hex string instead, and a hex that is not a whole color as the color
     * loaded in setup. An unknown target does nothing.
     */
    private void applyPickedColor(EditText pickerText, String target, View v) {
        // pickedColor is assigned once on each branch, which keeps it effectively final so the
        // background lambdas below can capture it.
        String pickedColor;
        if (activity_home_screen.resources.getString(R.string.set_by_theme).equals(String.valueOf(pickerText.getText()))) {
            pickedColor = activity_home_screen.resources.getString(R.string.auto_change_theme_color_hex);
        } else if (String.valueOf(pickerText.getText()).matches(WHOLE_HEX)) {
            pickedColor = String.valueOf(pickerText.getText());
        } else {
            // An unfinished hex keeps the color the picker was opened with.
            pickedColor = startColor;
        }

        switch (target) {
            case "icon":
                if (activity_home_screen.iconItems.size() > 0) {
                    for (MenuItem item : activity_home_screen.iconItems) {
                        if (item.getIndex() == activity_home_screen.selectedIconIndex) {
                            // Every item whose index equals the selected one gets its own
                            // background write, so duplicates are all updated.
                            TaskRunner.runInBackground(() -> applyIconColor(item, pickedColor));
                        }
                    }
                }
                // The redraw is posted 300 ms later on the main handler whether or not any item
                // matched.
                activity_home_screen.mainHandler.postDelayed(this::recreateForIcon, 300);
                break;
            case "gadget":
                List<ObjectMenuItem> menuObjects = activity_home_screen.allMenuItems;
                if (menuObjects.size() > 0) {
                    for (ObjectMenuItem item : menuObjects) {
                        // Gadgets match by id against selectedPosition, while icons match by index
                        // against selectedIconIndex.
                        if (item.getId() == activity_home_screen.selectedPosition) {
                            TaskRunner.runInBackground(() -> applyGadgetColor(item, pickedColor));
                        }
                    }
                }
                activity_home_screen.mainHandler.postDelayed(this::recreateForGadget, 300);
                break;
            case "font":
                    // Dark mode stores into customColorNight and light mode into customColor. The
                    // whole theme is then saved again under "theme".
                    if (nightModeHelper.isNightMode()) {
                        ThemeDefaults.customColorNight = pickedColor;
                    } else {
                        ThemeDefaults.customColor = pickedColor;
                    }
                    AppSettings.saveSetting(activity_home_screen.getAppPreferences(context), "theme", ThemeDefaults.describe());
                    activity_home_screen.mainHandler.postDelayed(this::recreateForFont, 300);
                break;
        }
    }

    /**
     * Saves the hex text under the view's tag only when it is a whole color, '#' and six hex
     * digits, and not the placeholder. Always returns true, so the long press is consumed even
     * when nothing is saved.
     */
    private boolean saveCustomColor(EditText pickerText, View v) {
        if (pickerText.getText() != null && !activity_home_screen.resources.getString(R.string.set_by_theme).equals(String.valueOf(pickerText.getText())) && pickerText.getText().toString().matches(WHOLE_HEX)) {
            AppSettings.saveSetting(activity_home_screen.getAppPreferences(context), String.valueOf(v.getTag()), String.valueOf(pickerText.getText()));
            // parseColor cannot throw here, since the text has just matched WHOLE_HEX. The setting
            // key is the tag's string form, so each custom swatch's tag decides which setting it
            // overwrites.
            v.setBackgroundColor(Color.parseColor(String.valueOf(pickerText.getText())));
        }
        return true;
    }

    /**
     * Every view wired to this gets its color from setBackgroundColor in setup, which gives it a
     * ColorDrawable, so the cast holds; a view with any other kind of background would throw
     * ClassCastException.
     */
    private void pickFromSwatch(EditText pickerText, Slider colorPickerSlider, View v) {
        // Color.rgb rebuilds the color from its three channels at full alpha.
        currentColor = Color.rgb(Color.red(((ColorDrawable) v.getBackground()).getColor()), Color.green(((ColorDrawable) v.getBackground()).getColor()), Color.blue(((ColorDrawable) v.getBackground()).getColor()));
        hexText = String.format("#%06X", (0xFFFFFF & currentColor));
        // baseColor is set before the slider goes to 0. A brightness update at position 0 then
        // gives back the picked color rather than the old base.
        baseColor = currentColor;
        pickerText.setText(hexText);
        colorPickerSlider.setValue(0);
    }

    /**
     * Samples the wheel under the finger by drawing color_wheel into a bitmap the size of the
     * view, so the touch coordinates index that bitmap directly. Returns false, which leaves the
     * event unconsumed.
     */
    private boolean pickFromWheel(EditText pickerText, Slider colorPickerSlider, View v, MotionEvent event) {
        // Strict bounds keep the cast coordinates inside the bitmap: with a width of 200, x 199.7
        // truncates to column 199, and x 0 is rejected.
        if (event.getX() > 0 && event.getX() < v.getWidth() &&
                event.getY() > 0 && event.getY() < v.getHeight()) {
            Drawable colorDrawable = ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.color_wheel, null);
            // RGB_565 stores 5, 6 and 5 bits per channel, so the sampled color is coarser than the
            // drawable's own colors.
            Bitmap bitmap = Bitmap.createBitmap(v.getMeasuredWidth(),
                    v.getMeasuredHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            if (colorDrawable != null) {
                colorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                colorDrawable.draw(canvas);
            }
            int touchedRGB = bitmap.getPixel((int) event.getX(), (int) event.getY());
            currentColor = Color.rgb(Color.red(touchedRGB), Color.green(touchedRGB), Color.blue(touchedRGB));
            hexText = String.format("#%06X", (0xFFFFFF & currentColor));
            // As in pickFromSwatch, baseColor is set before the slider returns to 0, so the wheel
            // pick becomes the new blend origin.
            baseColor = currentColor;
            pickerText.setText(hexText);
            colorPickerSlider.setValue(0);
        }
        return false;
    }

    /**
     * Closes the drawer menus if a controller exists, then passes the current page number, as a
     * string, to dispatchCommand.
     */
    private void recreateForFont() {
        if (((activity_home_screen) context).drawerController != null) {
            ((activity_home_screen) context).drawerController.closeMenus(false);
        }
        ((activity_home_screen) context).dispatchCommand(String.valueOf(activity_home_screen.currentPage));
    }

    /**
     * Runs on a background thread from applyPickedColor; it passes every field of the item to
     * IconViewModel.addIcon unchanged, except the color.
     */
    private static void applyIconColor(MenuItem item, String pickedColor) {
        IconViewModel.addIcon(item.getIndex(), item.getType(), item.getTarget(), item.getDisplayName(), item.getOrder(), item.getRank(), item.getArgument(), pickedColor);
    }

    private void recreateForIcon() {
        if (((activity_home_screen) context).drawerController != null) {
            ((activity_home_screen) context).drawerController.closeMenus(false);
        }
        ((activity_home_screen) context).dispatchCommand(String.valueOf(activity_home_screen.currentPage));
    }

    /**
     * Same pattern for menu entries: all fields come from the item, and only the color is the
     * picked one.
     */
    private static void applyGadgetColor(ObjectMenuItem item, String pickedColor) {
        MenuViewModel.updateMenuItem(item.getId(), item.getScreen(), item.getType(), item.getLabel(), item.getTarget(), item.getSetting(), pickedColor);
    }

    /**
     * Differs from the icon and font versions only in passing true to closeMenus.
     */
    private void recreateForGadget() {
        if (((activity_home_screen) context).drawerController != null) {
            ((activity_home_screen) context).drawerController.closeMenus(true);
        }
        ((activity_home_screen) context).dispatchCommand(String.valueOf(activity_home_screen.currentPage));
    }

    /**
     * target selects the stored color to load: "icon", "gadget" or "font", and any other value
     * loads none. The listeners are attached first, so the final setText runs the TextWatcher and
     * draws the first preview.
     */
    public void setup(String target) {

        iconImage = layout.findViewById(R.id.color_picker_icon_image);
        iconText = layout.findViewById(R.id.color_picker_icon_text);

        EditText pickerText = layout.findViewById(R.id.color_picker_hex);
        Slider colorPickerSlider = layout.findViewById(R.id.color_picker_brightness_slider);

        colorPickerSlider.addOnChangeListener(new BrightnessListener(this, pickerText));
        pickerText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the first seven characters, '#' plus six digits, are examined. The setText
                // calls inside this method re-enter it, and the rewrites settle after one more
                // pass.
                String theText = String.valueOf(editable).substring(0, Math.min(editable.length(), 7));
                System.out.println("theText: " + theText);
                // A stored auto marker is shown as the set_by_theme placeholder; the nested
                // setText re-enters this watcher, which then takes the next branch.
                if (theText.equals(activity_home_screen.resources.getString(R.string.auto_change_theme_color_hex))) {
                    pickerText.setText(activity_home_screen.resources.getString(R.string.set_by_theme));
                } else if (theText.equals(activity_home_screen.resources.getString(R.string.set_by_theme))) {
                    // While the field and slider are disabled, the swatches, the wheel and the
                    // use-theme button can still replace the text through setText.
                    pickerText.setEnabled(false);
                    colorPickerSlider.setEnabled(false);
                    // In dark mode the preview uses customColorNight, or themeColorNight when
                    // customColorNight holds the auto marker. In light mode it uses customColor, or
                    // themeColor in the same case.
                    iconText.setTextColor(Color.parseColor(nightModeHelper.isNightMode() ? activity_home_screen.resources.getString(R.string.auto_change_theme_color_hex).equals(ThemeDefaults.customColorNight) ? ThemeDefaults.themeColorNight : ThemeDefaults.customColorNight : activity_home_screen.resources.getString(R.string.auto_change_theme_color_hex).equals(ThemeDefaults.customColor) ? ThemeDefaults.themeColor : ThemeDefaults.customColor));
                    iconImage.setImageDrawable(new FolderIconDrawable(context, ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_1, null), nightModeHelper.isNightMode() ? activity_home_screen.resources.getString(R.string.auto_change_theme_color_hex).equals(ThemeDefaults.customColorNight) ? ThemeDefaults.themeColorNight : ThemeDefaults.customColorNight : activity_home_screen.resources.getString(R.string.auto_change_theme_color_hex).equals(ThemeDefaults.customColor) ? ThemeDefaults.themeColor : ThemeDefaults.customColor, (int) activity_home_screen.resources.getDimension(R.dimen.dp_8)).render());
                } else {
                    // Text that does not start with '#' gets one prepended and keeps at most six
                    // of its characters: "3366990" becomes "#336699", and the re-entered watcher
                    // then sees a whole color. The cursor moves to the end so typing continues
                    // after the new text.
                    if (theText.length() > 0 && !"#".equals(String.valueOf(theText.charAt(0)))) {
                        String prefixedText = "#" + theText.substring(0, Math.min(theText.length(), 6));
                        pickerText.setText(prefixedText);
                        pickerText.setSelection(prefixedText.length());
                    }
                    // Re-enables the field and slider that the placeholder disabled, once the text is
                    // a whole color. Only the font target shows the picked color on the label; other
                    // targets tint just the icon.
                    if (editable.length() == 7 && theText.matches(WHOLE_HEX)) {
                        // Reached only when the whole text is seven characters long: "#33669900"
                        // shows no preview even though its first seven characters match.
                        pickerText.setEnabled(true);
                        colorPickerSlider.setEnabled(true);
                        if ("font".equals(target))
                            iconText.setTextColor(Color.parseColor(theText));
                        else
                            iconText.setTextColor(Color.parseColor(nightModeHelper.isNightMode() ? activity_home_screen.resources.getString(R.string.auto_change_theme_color_hex).equals(ThemeDefaults.customColorNight) ? ThemeDefaults.themeColorNight : ThemeDefaults.customColorNight : activity_home_screen.resources.getString(R.string.auto_change_theme_color_hex).equals(ThemeDefaults.customColor) ? ThemeDefaults.themeColor : ThemeDefaults.customColor));
                        // The icon preview is tinted with the typed hex for every target.
                        iconImage.setImageDrawable(new FolderIconDrawable(context, ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_1, null), theText, (int) activity_home_screen.resources.getDimension(R.dimen.dp_8)).render());
                    }

                }
            }
        });

        ImageView fromTheme1 = layout.findViewById(R.id.color_picker_from_theme_1);
        ImageView fromTheme2 = layout.findViewById(R.id.color_picker_from_theme_2);
        ImageView fromTheme3 = layout.findViewById(R.id.color_picker_from_theme_3);
        ImageView fromTheme4 = layout.findViewById(R.id.color_picker_from_theme_4);
        ImageView fromTheme5 = layout.findViewById(R.id.color_picker_from_theme_5);
        ImageView fromTheme6 = layout.findViewById(R.id.color_picker_from_theme_6);

        // decodeFile returns null when the file is missing or cannot be decoded, so each wallpaper
        // falls back to a bundled drawable.
        Bitmap nightBitmap = BitmapFactory.decodeFile(context.getFilesDir() + "/wallpaper_night.png");
        if (nightBitmap == null) {
            nightBitmap = BitmapFactory.decodeResource(activity_home_screen.resources, R.drawable.wallpaper_0);
        }

        Bitmap dayBitmap = BitmapFactory.decodeFile(context.getFilesDir() + "/wallpaper.png");
        if (dayBitmap == null) {
            dayBitmap = BitmapFactory.decodeResource(activity_home_screen.resources, R.drawable.wallpaper_0_night);
        }

        Bitmap wallpaperBitmap;
        // In night mode with wallpaperDayNight "unlinked", the swatches come from wallpaper.png or
        // its fallback; in every other case they come from wallpaper_night.png or its fallback.
        if (nightModeHelper.isNightMode() && "unlinked".equals(AppSettings.wallpaperDayNight)) {
            wallpaperBitmap = dayBitmap;

        } else {
            wallpaperBitmap = nightBitmap;
        }

        Palette wallpaperPalette =
                new Palette.Builder(wallpaperBitmap)
                        .addTarget(Target.VIBRANT)
                        .generate();

        // The six slots take the palette's swatches in list order, and any slot past the end gets
        // colorPrimary: with four swatches, slots 5 and 6 show colorPrimary.
        fromTheme1.setBackgroundColor(wallpaperPalette.getSwatches().size() > 0 ? wallpaperPalette.getSwatches().get(0).getRgb() : ResourcesCompat.getColor(activity_home_screen.resources, R.color.colorPrimary, null));
        fromTheme2.setBackgroundColor(wallpaperPalette.getSwatches().size() > 1 ? wallpaperPalette.getSwatches().get(1).getRgb() : ResourcesCompat.getColor(activity_home_screen.resources, R.color.colorPrimary, null));
        fromTheme3.setBackgroundColor(wallpaperPalette.getSwatches().size() > 2 ? wallpaperPalette.getSwatches().get(2).getRgb() : ResourcesCompat.getColor(activity_home_screen.resources, R.color.colorPrimary, null));
        fromTheme4.setBackgroundColor(wallpaperPalette.getSwatches().size() > 3 ? wallpaperPalette.getSwatches().get(3).getRgb() : ResourcesCompat.getColor(activity_home_screen.resources, R.color.colorPrimary, null));
        fromTheme5.setBackgroundColor(wallpaperPalette.getSwatches().size() > 4 ? wallpaperPalette.getSwatches().get(4).getRgb() : ResourcesCompat.getColor(activity_home_screen.resources, R.color.colorPrimary, null));
        fromTheme6.setBackgroundColor(wallpaperPalette.getSwatches().size() > 5 ? wallpaperPalette.getSwatches().get(5).getRgb() : ResourcesCompat.getColor(activity_home_screen.resources, R.color.colorPrimary, null));

        Drawable firstLayer = AppCompatResources.getDrawable(context, R.drawable.color_picker_triangle_left);
        Drawable secondLayer = AppCompatResources.getDrawable(context, R.drawable.color_picker_triangle_right);

        // The use-theme button shows two triangles, the left tinted with the night theme color and
        // the right with the day theme color; SRC_ATOP keeps each triangle's shape and replaces
        // its color.
        String foregroundColor = ThemeDefaults.themeColorNight;
        String backgroundColor = ThemeDefaults.themeColor;

        if (firstLayer != null) {
            firstLayer.setColorFilter(
                    new PorterDuffColorFilter(Color.parseColor(foregroundColor), PorterDuff.Mode.SRC_ATOP));

        }
        if (secondLayer != null) {
            secondLayer.setColorFilter(new PorterDuffColorFilter(Color.parseColor(backgroundColor), PorterDuff.Mode.SRC_ATOP));
        }

        Drawable[] layers = new Drawable[2];
        layers[0] = firstLayer;
        layers[1] = secondLayer;

        LayerDrawable layerDrawable = new LayerDrawable(layers);


        ImageView colorPickerUseTheme = layout.findViewById(R.id.color_picker_use_theme);
        ImageView colorPickerThemeDay = layout.findViewById(R.id.color_picker_theme_day);
        ImageView colorPickerThemeNight = layout.findViewById(R.id.color_picker_theme_night);

        colorPickerUseTheme.setImageDrawable(layerDrawable);
        colorPickerThemeDay.setBackgroundColor(Color.parseColor(ThemeDefaults.themeColor));
        colorPickerThemeNight.setBackgroundColor(Color.parseColor(ThemeDefaults.themeColorNight));
        colorPickerUseTheme.setOnClickListener(v -> resetToTheme(pickerText, colorPickerSlider, v));


        ImageView colorPickerCustomColor1 = layout.findViewById(R.id.color_picker_custom_1);
        ImageView colorPickerCustomColor2 = layout.findViewById(R.id.color_picker_custom_2);
        ImageView colorPickerCustomColor3 = layout.findViewById(R.id.color_picker_custom_3);

        // parseColor throws IllegalArgumentException on a stored value it cannot read;
        // saveCustomColor only ever stores whole hex values.
        colorPickerCustomColor1.setBackgroundColor(Color.parseColor(AppSettings.customColor1));
        colorPickerCustomColor2.setBackgroundColor(Color.parseColor(AppSettings.customColor2));
        colorPickerCustomColor3.setBackgroundColor(Color.parseColor(AppSettings.customColor3));

        // A long press stores the current hex into that slot, while a short press, wired below,
        // picks the slot's color instead.
        colorPickerCustomColor1.setOnLongClickListener(v ->
        {
            return saveCustomColor(pickerText, v);
        });

        colorPickerCustomColor2.setOnLongClickListener(v ->
        {
            return saveCustomColor(pickerText, v);
        });

        colorPickerCustomColor3.setOnLongClickListener(v ->
        {
            return saveCustomColor(pickerText, v);
        });


        // One listener serves all eleven swatches, since it reads the color from whichever view it
        // is called with.
        View.OnClickListener swatchListener = v -> pickFromSwatch(pickerText, colorPickerSlider, v);

        fromTheme1.setOnClickListener(swatchListener);
        fromTheme2.setOnClickListener(swatchListener);
        fromTheme3.setOnClickListener(swatchListener);
        fromTheme4.setOnClickListener(swatchListener);
        fromTheme5.setOnClickListener(swatchListener);
        fromTheme6.setOnClickListener(swatchListener);
        colorPickerThemeDay.setOnClickListener(swatchListener);
        colorPickerThemeNight.setOnClickListener(swatchListener);
        colorPickerCustomColor1.setOnClickListener(swatchListener);
        colorPickerCustomColor2.setOnClickListener(swatchListener);
        colorPickerCustomColor3.setOnClickListener(swatchListener);

        ImageView colorPickerImage = layout.findViewById(R.id.color_picker_image);
        colorPickerImage.setOnTouchListener((v, event) -> pickFromWheel(pickerText, colorPickerSlider, v, event));

        ImageButton colorPickerDone = layout.findViewById(R.id.color_picker_close);
        // The close button commits whatever the field holds at the moment of the press.
        colorPickerDone.setOnClickListener(v -> applyPickedColor(pickerText, target, v));

        switch (target) {
            case "icon":
                // There is no break: when several items match, the last one's color wins; when
                // none matches, startColor keeps its earlier value, which is null on a fresh
                // picker.
                if (activity_home_screen.iconItems.size() > 0) {
                    for (MenuItem item : activity_home_screen.iconItems) {
                        if (item.getIndex() == activity_home_screen.selectedIconIndex) {
                            startColor = item.getColor();
                        }
                    }
                }
                break;
            case "gadget":
                List<ObjectMenuItem> menuObjects = activity_home_screen.allMenuItems;
                if (menuObjects.size() > 0) {
                    for (ObjectMenuItem item : menuObjects) {
                        if (item.getId() == activity_home_screen.selectedPosition) {
                            startColor = item.getColor();
                        }
                    }
                }
                break;
            case "font":
                startColor = nightModeHelper.isNightMode() ? ThemeDefaults.customColorNight : ThemeDefaults.customColor;
                break;
        }

        System.out.println("theColor: " + startColor);
        // baseColor is replaced only when the start color is a whole hex; otherwise it keeps its
        // earlier value, 0 on a fresh picker, and the slider blends from that.
        if (startColor != null && startColor.matches(WHOLE_HEX)) {
            baseColor = Color.parseColor(startColor);
        }
        // This setText runs the TextWatcher, which draws the preview or, for the auto marker,
        // swaps in the placeholder and disables input.
        pickerText.setText(startColor);
    }
}
