package com.valsalix.revolution;

import android.content.Context;
import android.content.res.Resources;

/**
 * A utility to access the current navigation mode.
 */
final class NavigationModeUtil {

    /**
     * Maps the framework's interaction mode to a name; any value other than 0 or 1 falls back to
     * "gesture".
     */
    public static String getNavigationMode(Context context) {
        final int mode = getNavBarInteractionMode(context);
        return switch (mode) {
            case 0 -> "3button";
            case 2 -> "gesture";
            case 1 -> "2button";
            default -> "gesture";
        };
    }

    /**
     * Reads the system's navigation bar interaction mode, 0 when it is not available.
     */
    public static int getNavBarInteractionMode(Context context) {
        final Resources res = context.getResources();
        // The resource is looked up by name; an id of 0 means it was not found, which reads as
        // mode 0.
        final int resId = res.getIdentifier(
                "config_navBarInteractionMode", "integer", "android");

        return resId > 0
                ? res.getInteger(resId)
                : 0;
    }
}
