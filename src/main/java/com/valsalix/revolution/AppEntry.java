package com.valsalix.revolution;

import android.graphics.drawable.Drawable;

/**
 * Immutable pairing of a task's label, its task key and its icon, set once in the constructor.
 */
class AppEntry {

    private final String label;
    private final String taskKey;
    private final Drawable icon;

    AppEntry(String label, String taskKey, Drawable icon) {
        this.label = label;
        this.taskKey = taskKey;
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public String getLabel() {
        return label;
    }



}
