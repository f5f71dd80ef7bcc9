package com.valsalix.revolution;

import android.graphics.drawable.Drawable;

/**
 * Immutable pairing of a shortcut id, its package and its icon, set once in the constructor.
 */
class AppEntry {

    private final String shortcutId;
    private final String packageName;
    private final Drawable icon;

    AppEntry(String shortcutId, String packageName, Drawable icon) {
        this.shortcutId = shortcutId;
        this.packageName = packageName;
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getShortcutId() {
        return shortcutId;
    }



}
