package com.valsalix.revolution;

public abstract class ThemeDefaults {
    /**
     * Joins the fields with ':' in this fixed order. Fields that are still unset print as "null"
     * until resetToDefault() runs.
     */
    public static String describe(){
        return
                sku + ":" +
                        themeSource + ":" +
                                title + ":" +
                                themeColor + ":" +
                                themeColorNight + ":" +
                                customColor + ":" +
                                customColorNight;
    }
    //theme stuff
    public static String sku, themeSource, title, themeColor, themeColorNight, customColor, customColorNight;

    /**
     * Assigns every field read by describe().
     */
    public static void resetToDefault(){
        title = "default";
        themeSource = "0";
        sku = "Default";
        themeColor = "#CCCCCC";
        themeColorNight = "#808080";
        customColor = "#xxxxxx";
        customColorNight = "#xxxxxx";
    }
}
