/*
 * Holds the launcher's layout and appearance settings as static fields that the whole app shares.
 * loadSettings fills them from SharedPreferences and derives the sizes of the arms, grid cells,
 * icons and columns from the screen size and orientation. saveSetting writes one value in the
 * background through TaskRunner and then reloads every field. activity_home_screen.settingsLoaded
 * stays false from the start of a load or save until the reload finishes. portraitWidth and
 * portraitHeight must be set before any load, since every derived size starts from them.
 */
package com.valsalix.revolution;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

public abstract class AppSettings {
    /**
     * Horizontal center of the gadget: half the screen width in portrait, and 0.6 of an arm width
     * in from the right edge in landscape.
     */
    public static int centerX;
    public static int columnWidth;
    public static int columnPadding;
    public static boolean doClipArms;
    public static boolean doNotificationDots;

    public static String iconPack;

    public static String fontName;
    public static int fontSize;
    public static String searchUrl;
    public static String nightMode;
    public static boolean nightModeStatus;

    public static String customColor1;
    public static String customColor2;
    public static String customColor3;

    public static boolean isLandscape;
    /**
     * Inputs set outside this class; updateOrientation copies them into screenWidth and
     * screenHeight on each load, whatever the orientation.
     */
    public static int portraitWidth;
    public static int portraitHeight;
    public static int screenWidth;
    public static int screenHeight;

    public static int sliderValue;
    public static int defaultSpacing;
    public static boolean tutorialHasShown;

    /**
     * Seven colon-separated parts that loadSettings splits into the ThemeDefaults fields.
     */
    public static String themeString;
    public static String wallpaperDayNight;

    public static int gadgetTop;
    public static int tipTop;

    public static int appColumnCount;

    /**
     * "columns:rows", parsed into gridColumns and gridRows.
     */
    public static String gridDimensions;
    public static int gridColumns;
    public static int gridRows;
    public static int iconGridCellWidth;
    public static int cellHeight;

    public static int gridSlotCount;
    public static int iconSize;
    public static int iconPadding;
    public static int animationDuration;
    public static boolean iconGridShowLabels;

    public static float appScale;
    public static float iconGridScale;

    public static int armWidth;
    public static int armHeight;
    public static int middleButtonSize;

    public static int statusBarHeight;
    public static int navigationBarHeight;
    public static int horizontalOffset;
    public static int verticalOffset;

    /**
     * Picks the typed putter from the runtime class of value: Integer, Float and Boolean get their
     * own putter, and anything else is stored as String.valueOf(value). A Long or Double is
     * therefore stored as text, and a null value as "null". Each put is committed at once, and the
     * method returns true whatever the commits report.
     */
    private static Boolean saveValue(Object value, SharedPreferences sharedPreferences, String key) {
        if (value instanceof Integer) {
            sharedPreferences.edit().putInt(key, (Integer) value).commit();
        } else if (value instanceof Float) {
            sharedPreferences.edit().putFloat(key, (Float) value).commit();
        }  else if (value instanceof Boolean) {
            sharedPreferences.edit().putBoolean(key, (Boolean) value).commit();
        } else {
            sharedPreferences.edit().putString(key, String.valueOf(value)).commit();
        }
        return true;
    }


    /**
     * Passed to runAsync as the step run after the save. It reloads every field from the stored
     * preferences.
     */
    private static void reloadSettings(SharedPreferences preferences){
        loadSettings(preferences);
    }

    public static void loadSettings(SharedPreferences sharedPreferences) {
        // Cleared first and set again only on the last line, so readers can tell when the fields
        // are partly updated.
        activity_home_screen.settingsLoaded = false;
        // Must run before the size math below, which reads isLandscape, screenWidth and
        // screenHeight.
        updateOrientation();
        appColumnCount = sharedPreferences.getInt("appColumnCount", 4);
        tutorialHasShown = sharedPreferences.getBoolean("tutorialHasShown", false);
        animationDuration = sharedPreferences.getInt("animationDuration", 175);
        nightMode = sharedPreferences.getString("nightMode", "Auto");
        searchUrl = sharedPreferences.getString("theSearchURL", "https://www.google.com/search?q=");
        nightModeStatus = sharedPreferences.getBoolean("nightModeStatus", false);

        wallpaperDayNight = sharedPreferences.getString("wallpaperDayNight", "linked");

        iconPack = sharedPreferences.getString("iconPack", "Default:default");

        themeString = sharedPreferences.getString("theme", "default:0:Default:#CCCCCC:#808080:#xxxxxx:#xxxxxx");
        // A split with limit -1 keeps empty parts, so colorCount is at least 1. Each missing
        // trailing part takes the default given beside it, so a short stored string such as
        // "sku:1:Title" still fills all seven fields.
        int colorCount = themeString.split(":", -1).length;
        ThemeDefaults.sku = colorCount > 0 ? themeString.split(":", -1)[0] : "default";
        ThemeDefaults.themeSource = colorCount > 1 ? themeString.split(":", -1)[1] : "0";
        ThemeDefaults.title = colorCount > 2 ? themeString.split(":", -1)[2] : "Default";
        ThemeDefaults.themeColor = colorCount > 3 ? themeString.split(":", -1)[3] : "#CCCCCC";
        ThemeDefaults.themeColorNight = colorCount > 4 ? themeString.split(":", -1)[4] : "#808080";
        ThemeDefaults.customColor = colorCount > 5 ? themeString.split(":", -1)[5] : "#xxxxxx";
        ThemeDefaults.customColorNight = colorCount > 6 ? themeString.split(":", -1)[6] : "#xxxxxx";

        doClipArms = sharedPreferences.getBoolean("doClipArms", false);
        doNotificationDots = sharedPreferences.getBoolean("doNotificationDots", false);

        float appScaleP = sharedPreferences.getFloat("appScale", 100f);
        float appScaleH = sharedPreferences.getFloat("appScaleHorizontal", 80f);
        // Portrait and landscape keep separate scales, with defaults 100 and 80 percent.
        appScale = isLandscape ? appScaleH : appScaleP;
        int maxWidth = (int) (screenWidth / 2f);
        int maxHeight = (int) (screenHeight * (appScale/100f));
        int minValue = Math.min(maxHeight, maxWidth);
        // Example: a width of 1080 and a height of 1920 at 100 percent give a portrait arm width
        // of 1080, arm height 360 and middle button 378. In landscape at 80 percent, the cap is
        // min(1920*0.8, 1080/2) = 540.
        armWidth = isLandscape ? minValue : (int) (screenWidth * (appScale/100f));
        armHeight = (int) (armWidth / 3f);
        middleButtonSize = (int)(armHeight * 1.05f);
        int gadgetTopP = sharedPreferences.getInt("gadgetTop", 1369);
        int gadgetTopH = sharedPreferences.getInt("gadgetTopHorizontal", (int)(portraitHeight/2f));
        gadgetTop = isLandscape ? gadgetTopH : gadgetTopP;
        centerX = isLandscape ? (int)(screenWidth - armWidth * 0.6f) : (int)(screenWidth /2f);
        int tipTopP = sharedPreferences.getInt("tipTop", (int)(gadgetTopP - (screenWidth / 4f * 3f)));
        // The landscape default is computed from gadgetTop, which already holds the value for the
        // current orientation. Example: portrait, gadgetTop 1369 and width 1080 give a default
        // tipTop of 1369 - 810 = 559.
        int tipTopH = sharedPreferences.getInt("tipTopHorizontal", (int)(gadgetTop - (screenWidth / 4f * 3f)));
        tipTop = isLandscape ? tipTopH : tipTopP;

        fontName = sharedPreferences.getString("currentFont", "Roboto:roboto.ttf");
        fontSize = sharedPreferences.getInt("fontSize", 14);

        iconGridShowLabels = sharedPreferences.getBoolean("iconGridShowLabels", true);
        float gridScaleP = sharedPreferences.getFloat("iconGridScale", 100f);
        float gridScaleH = sharedPreferences.getFloat("iconGridScaleHorizontal", 75f);
        iconGridScale = isLandscape ? gridScaleH : gridScaleP;

        gridDimensions = sharedPreferences.getString("gridDimensions", "5:6");
        // Integer.parseInt throws on non-numeric parts, and index 1 throws when the string has no
        // colon. A stored 0 for columns or rows throws ArithmeticException at the divisions below.
        gridColumns = Integer.parseInt(gridDimensions.split(":", -1)[0]);
        gridRows = Integer.parseInt(gridDimensions.split(":", -1)[1]);

        // In landscape the arm takes up part of the width, so the cells share only what is left.
        int defaultIconGridCellWidth = screenWidth / gridColumns;
        int horizontalIconGridCellWidth = (screenWidth - armWidth) / gridColumns;
        iconGridCellWidth = isLandscape ? horizontalIconGridCellWidth : defaultIconGridCellWidth;

        cellHeight = screenHeight / gridRows;
        gridSlotCount = gridRows * gridColumns;
        // Example: width 1080, height 1920 and "5:6" give cells of 216 by 320, an icon of 216 at
        // 100 percent, and padding 27.
        iconSize = (int)(Math.min(iconGridCellWidth, cellHeight) * (iconGridScale / 100f));
        iconPadding = (int) Math.abs(iconSize / 8f);

        // One extra column's worth of width is left over. Example: 1080 / (4+1) = 216. Landscape
        // caps this at the dp_72 dimension.
        int defaultColumnWidth = screenWidth / (appColumnCount + 1);
        int maxWidth72 = Math.min(defaultColumnWidth, (int) activity_home_screen.resources.getDimension(R.dimen.dp_72));
        columnWidth = isLandscape ? maxWidth72 : defaultColumnWidth;
        columnPadding = (int) Math.abs(columnWidth / 8f);

        customColor1 = sharedPreferences.getString("customColor1", "#FFFFFF");
        customColor2 = sharedPreferences.getString("customColor2", "#DDDDDD");
        customColor3 = sharedPreferences.getString("customColor3", "#BBBBBB");
        // Views slide in from a whole screen away, and a widget may grow to the whole screen.
        horizontalOffset = screenWidth;
        verticalOffset = screenHeight;
        activity_home_screen.settingsLoaded = true;
    }


    @SuppressLint("ApplySharedPref")
    public static void saveSetting(SharedPreferences sharedPreferences, String pref, Object value) {
        // Stays false until the reload run after the save finishes.
        activity_home_screen.settingsLoaded = false;
        StringBuilder prefHorizontal = new StringBuilder();
        prefHorizontal.append(pref);
        // In landscape, orientation-dependent settings are stored under a separate key
        if(isLandscape){
            // Only these four keys have separate landscape values, matching the "...Horizontal"
            // keys that loadSettings reads. Every other key is shared by both orientations.
            if ("appScale".equals(pref) || "iconGridScale".equals(pref) || "gadgetTop".equals(pref) || "tipTop".equals(pref)) {
                prefHorizontal.append("Horizontal");
            }
        }
        String prefName = prefHorizontal.toString();
        // The save runs first and the reload second, so the reload reads the value that was just
        // committed.
        TaskRunner.runAsync("saveSetting: " + prefName + " | " + value, () -> AppSettings.saveValue(value, sharedPreferences, prefName),
                () -> reloadSettings(sharedPreferences));
    }



    private static void updateOrientation(){
        // Only the orientation flag comes from resources; the screen size is always the portrait
        // pair.
        isLandscape = activity_home_screen.resources.getBoolean(R.bool.is_landscape);
        screenWidth = portraitWidth;
        screenHeight = portraitHeight;
    }

}
