package com.valsalix.revolution;

public abstract class ThemeDefaults {
    /**
     * Joins the fields with ':' in this fixed order. Fields that are still unset print as "null"
     * until resetDefaults() runs.
     */
    public static String describe(){
        return
                displayName + ":" +
                        themeSource + ":" +
                                themeId + ":" +
                                backgroundColor + ":" +
                                textColor+ ":" +
                                accentColor + ":" +
                                highlightColor;
    }
    //theme stuff
    public static String displayName, themeSource, themeId, backgroundColor, textColor, accentColor, highlightColor;

    /**
     * Assigns every field read by describe().
     */
    public static void resetToDefault(){
        themeId = "default";
        themeSource = "0";
        displayName = "Default";
        backgroundColor = "#CCCCCC";
        textColor = "#808080";
        accentColor = "#xxxxxx";
        highlightColor = "#xxxxxx";
    }
}
