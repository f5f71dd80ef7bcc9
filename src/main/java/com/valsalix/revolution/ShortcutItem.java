/*
 * Immutable record of one app shortcut as ShortcutLoader builds it: shortcut id, owning package,
 * label, user profile and icon drawable, all fixed in the constructor. toString joins the id,
 * package and label with " | " and leaves out the user and the icon.
 */
package com.valsalix.revolution;

import android.graphics.drawable.Drawable;
import android.os.UserHandle;

class ShortcutItem {
    private final String shortcutId;
    private final String packageName;
    private final String label;
    private final UserHandle user;
    private final Drawable icon;

    ShortcutItem(String shortcutId,
                 String packageName,
                 String label,
                 UserHandle user,
                 Drawable icon) {
        this.shortcutId = shortcutId;
        this.packageName = packageName;
        this.label = label;
        this.user = user;
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getShortcutId() {
        return shortcutId;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName () {
        return packageName;
    }

    public UserHandle getUser() {
        return user;
    }

    @Override
    public String toString() {
        return getShortcutId() + " | " + getPackageName() + " | " + getLabel();
    }

}
