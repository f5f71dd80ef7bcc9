/*
 * Holds one installed app's row as fixed values: package name, label, last launch time, launch
 * count, category, icon name, and a notification flag with its text. The constructor sets every
 * field once and the getters only return them, so an instance never changes after it is built.
 */
package com.valsalix.revolution;

public class AppInfo {
    private final String packageName, label, iconName, category;
    private final long lastLaunch;
    private final int launchCount;
    private final boolean notified;
    private final String notificationText;

    /**
     * The arguments come in a different order from the field declarations: category and iconName
     * follow launchCount, and the two notification values come last.
     */
    public AppInfo(String packageName, String label, long lastLaunch, int launchCount,  String category, String iconName, boolean notified, String notificationText) {
        this.packageName = packageName;
        this.label = label;
        this.lastLaunch = lastLaunch;
        this.launchCount = launchCount;
        this.category = category;
        this.iconName = iconName;
        this.notified = notified;
        this.notificationText = notificationText;
    }

    public boolean isNotified(){
        return notified;
    }

    public String getNotificationText(){
        return notificationText;
    }

    public String getCategory(){
        return category;
    }

    public String getIconName(){
        return iconName;
    }

    public long getLastLaunch(){
        return lastLaunch;
    }

    public int getLaunchCount(){
        return launchCount;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString(){
        // Joins all eight values with '|' in constructor order; a null field prints as "null",
        // e.g. "pkg|Label|0|3|null|icon|false|null".
        return getPackageName() + "|" + getLabel() + "|" + getLastLaunch() + "|" + getLaunchCount() + "|" + getCategory() + "|" + getIconName() + "|" + isNotified() + "|" + getNotificationText();
    }
}
