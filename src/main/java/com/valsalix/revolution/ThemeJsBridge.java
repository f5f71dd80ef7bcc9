/*
 * Exposes theme-store actions to a WebView page. Every @JavascriptInterface method casts the
 * context to activity_theme_store and forwards the call there, returning any answer as a string
 * for the script. WebView runs these calls on its own background thread, which is why theme
 * changes go through applyThemeOnMainThread. Installed themes are applied by looking up their
 * stored details. The preinstalled ones come from a fixed id table.
 */
package com.valsalix.revolution;

import android.content.Context;
import android.webkit.JavascriptInterface;

class ThemeJsBridge {

    private final Context context;

    ThemeJsBridge(Context context) {
        this.context = context;
    }

    /*-----------------------------------------------------------------
    * Input: none
    * Output: CSV - comma separated verbose (including commas) string of theme names
    *-----------------------------------------------------------------*/
    @JavascriptInterface
    public String getInstalledThemes() {
        // Every SKU is followed by a comma, so "a" and "b" give "a,b," and no themes give an empty
        // string.
        StringBuilder installedThemes = new StringBuilder();
        for (Theme theme : ((activity_theme_store) context).getInstalledThemes()) {
            installedThemes.append(theme.getSku()).append(",");
        }
        return installedThemes.toString();

    }

    /*-----------------------------------------------------------------
    * Input: none
    * Output: "true" | "false" - check if Play Store is installed
    *-----------------------------------------------------------------*/
    @JavascriptInterface
    public String isPlayStoreInstalled() {
        // The boolean is returned as the text "true" or "false", because the page receives
        // strings.
        return String.valueOf(((activity_theme_store) context).isPlayStoreInstalled());
    }

    /*-----------------------------------------------------------------
    * Input: theme id
    * Output: "true" | "false" - check if the theme is intalled
    *-----------------------------------------------------------------*/
    @JavascriptInterface
    public String isThemeInstalled(String sku) {
        return String.valueOf(((activity_theme_store) context).isThemeInstalled(sku));
    }

    /*-----------------------------------------------------------------
    * Input: theme id
    * Output: none
    *-----------------------------------------------------------------*/
    @JavascriptInterface
    public void installTheme(String sku) {
        ((activity_theme_store) context).promptInstallTheme(sku);
    }

    /*-----------------------------------------------------------------
    * Input: theme id
    * Output: none
    *-----------------------------------------------------------------*/
    @JavascriptInterface
    public void deleteTheme(String sku) {
        ((activity_theme_store) context).confirmUninstall(sku);
    }

    /*-----------------------------------------------------------------
    * Input: theme id
    * Output: none
    *-----------------------------------------------------------------*/
    @JavascriptInterface
    public void applyInstalledTheme(String sku) {
        // Scans all installed themes and applies each one whose SKU matches. An unknown SKU
        // applies nothing.
        for (Theme theme : ((activity_theme_store)context).getInstalledThemes()) {
            if (sku.equals(theme.getSku())) {
                ((activity_theme_store)context).applyThemeOnMainThread(theme.getSku(), theme.getTitle(), theme.getDirectory(), theme.getThemeColor(), theme.getThemeColorNight());
            }
        }
    }

    /*-----------------------------------------------------------------
    * Input: theme id
    * Output: none
    *-----------------------------------------------------------------*/
    @JavascriptInterface
    public void appyPreinstalledTheme(String theme) {
        String sku;
        String title;
        String directory;
        String themeColor;
        String themeColorNight;
        // Ids "1" to "4" map to fixed SKU, title, directory and day/night colors. Any other id
        // falls through to the default theme in directory "0". A null id throws
        // NullPointerException from the string switch.
        switch (theme) {
            case "1": {
                sku = "skull";
                title = "Skull";
                directory = "1";
                themeColor = "#FFFFFF";
                themeColorNight = "#31E46C";
                break;
            }
            case "2": {
                sku = "red";
                title = "Red";
                directory = "2";
                themeColor = "#FFFFFF";
                themeColorNight = "#808080";
                break;
            }
            case "3": {
                sku = "saber";
                title = "Saber";
                directory = "3";
                themeColor = "#E6E6E6";
                themeColorNight = "#BF8A78";
                break;
            }
            case "4": {
                sku = "tactical";
                title = "Tactical";
                directory = "4";
                themeColor = "#CCCCCC";
                themeColorNight = "#025BFF";
                break;
            }
            default: {
                sku = "default";
                title = "Default";
                directory = "0";
                themeColor = "#CCCCCC";
                themeColorNight = "#808080";
            }
        }

        ((activity_theme_store)context).applyThemeOnMainThread(sku, title, directory, themeColor, themeColorNight);
    }

    /*-----------------------------------------------------------------
    * Input: theme id
    * Output: theme price
    *-----------------------------------------------------------------*/
    @JavascriptInterface
    public String getThemePrice(String sku) {
        // Returns the price text exactly as getProductPrice gives it.
        return ((activity_theme_store) context).getProductPrice(sku);
    }
}
