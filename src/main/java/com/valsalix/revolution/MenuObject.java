package com.valsalix.revolution;

/**
 * Immutable row of menu_object_table: one entry of the ring menu or of a submenu. The constructor
 * takes the columns in table order.
 */
public class MenuObject {
    private final int id;
    private final String parent;
    private final String action;
    private final String name;
    private final String launchData;
    private final String iconKey;
    private final String color;

    public MenuObject(int id, String parent, String action, String name, String launchData, String iconKey, String color) {
        this.id = id;
        this.parent = parent;
        this.action = action;
        this.name = name;
        this.launchData = launchData;
        this.iconKey = iconKey;
        this.color = color;
    }

    /**
     * menu_object_position, the primary key.
     */
    public int getId() {
        return id;
    }

    /**
     * menu_object_menu: "mainMenu" or the name of the submenu that holds the entry.
     */
    public String getParent() {
        return parent;
    }

    /**
     * menu_object_command, for example "doApp", "doMenu" or "taskButton".
     */
    public String getAction() {
        return action;
    }

    /**
     * menu_object_key: the label shown.
     */
    public String getName() {
        return name;
    }

    /**
     * menu_object_value: a package name, a task name or a submenu name, by action.
     */
    public String getLaunchData() {
        return launchData;
    }

    /**
     * menu_object_icon: "default", "iconPack" or a "custom°" file key.
     */
    public String getIconKey() {
        return iconKey;
    }

    public String getColor() {
        return color;
    }
}
