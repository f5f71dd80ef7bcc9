/*
 * Declares the store operations behind the home screen. The four observe methods are the only
 * reads, and every other method returns void, so a caller sees the effect of a write only through
 * an observed list. Menu objects and icons are addressed by int id, widgets by widget id, and apps
 * and notifications by package name.
 */
package com.valsalix.revolution;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Storage contract for home screen data: apps, menu entries, icons and widgets. Each observe method
 * returns LiveData, so callers subscribe to it instead of reading a list once.
 */
public interface HomeScreenDao {

    LiveData<List<MenuObject>> observeMenuObjects();

    LiveData<List<IconEntity>> observeIcons();

    /**
     * Sets a widget's position, size, scale, screen and editing flag together in one call, keyed
     * by widgetId.
     */
    void updateWidget(int widgetId, int x, int y, int width, int height, float scale, int screen, boolean editing);

    void updateNotificationText(String packageName, String text);

    void insertMenuObjects(List<MenuObject> menuObjects);

    void deleteMenuObject(int id);

    void deleteWidget(int widgetId);

    void deleteWidgetsBySrc(String src);

    void deleteIcon(int id);

    void updateMenuObject(int id, String parent, String action, String name, String launchData, String iconKey, String color);

    void deleteApps(List<String> packageNames);

    void clearNotifications(List<String> packageNames);

    void insertApps(List<AppInfo> apps);

    void updateIconPosition(int id, int slot);

    /**
     * Field-by-field overload of insertIcon; the other overload takes a whole IconEntity.
     */
    void insertIcon(int id, String action, String launchData, String title, int screen, int slot, String iconKey, String color);

    void updateMenuObjectIcon(int id, String iconKey, String color);

    void insertMenuObject(MenuObject menuObject);

    void insertIcons(List<IconEntity> iconItems);

    void insertIcon(IconEntity icon);

    void updateIconKey(int id, String iconKey);

    void updateMenuObjectParent(int id, String parentMenu);

    void updateNotificationFlag(String packageName, boolean flag);

    void updateLastLaunch(String packageName, long timestamp);

    void updateLaunchCount(String packageName, int count);

    void deleteAllWidgets();

    void deleteMenuObjectsForApp(String packageName);

    void deleteMenuObjectsForSubMenu(String menuName);

    /**
     * The one category value is applied to each package name in the list.
     */
    void updateCategory(List<String> packageNames, String category);

    void deleteApp(String packageName);

    LiveData<List<WidgetInfo>> observeWidgets();

    void insertWidget(WidgetInfo widget);

    LiveData<List<AppInfo>> observeApps();

    void insertApp(AppInfo app);

    void deleteIconsByPackage(String packageName);

    void deleteMenuObjectsInMenu(String menuName);
}
