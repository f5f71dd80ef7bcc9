/*
 * Holds one selectable entry: a fixed key, value and title, plus an icon that can be replaced
 * later. CategoryList reads the key as a category name, and IconListAdapter builds icon references
 * from the key and value.
 */
package com.valsalix.revolution;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

class IconEntry {
    private final String key;
    private final String value;
    private final String title;
    private Drawable icon;

    IconEntry(String key, String value, String title, Drawable icon) {
        this.key = key;
        this.value = value;
        this.title = title;
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }
    public String getKey() {
        return key;
    }
    public String getValue() {
        return value;
    }
    public String getTitle() {
        return title;
    }

    public void setIcon( Drawable icon) {
        this.icon = icon;
    }

    @NonNull
    @Override
    public String toString() {
        // The fields are joined with '|', and a null field prints as "null".
        return this.getKey() + "|" + this.getValue() + "|" + this.getTitle();
    }
}
