/*
 * Reads and writes the launcher's menu entries through a database DAO, giving other classes static
 * write helpers and observers a LiveData list. populateDefaults seeds the database with starting
 * icons, written through IconViewModel, and with main-menu entries, written here. The remove
 * helpers catch and print any exception, while the insert, move and update helpers let exceptions
 * reach the caller.
 */
package com.valsalix.revolution;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

/**
 * The static methods write through menuDao, which only the constructor sets. One instance must
 * exist first for them to reach the database; before that menuDao is LauncherDaoImpl.PENDING,
 * which keeps their writes. Each new instance replaces
 * the shared DAO.
 */
public class MenuViewModel extends AndroidViewModel {

    private static HomeScreenDao menuDao = LauncherDaoImpl.PENDING;
    private final LiveData<List<MenuObject>> menuItems;

    public MenuViewModel(Application application) {
        super(application);
        menuDao = AppDatabase.getInstance(application).getHomeScreenDao();

        // The LiveData comes from the DAO this instance has just installed.
        menuItems = menuDao.observeMenuObjects();
    }

    public static void insertMenuItem(MenuObject item) {
        menuDao.insertMenuObject(item);
    }

    public static void insertMenuItems(List<MenuObject> items) {
        menuDao.insertMenuObjects(items);
    }

    /**
     * full chooses between eleven icons, indices 0 to 10, and three icons, indices 0 to 2; the
     * menu entries are the same either way.
     */
    public static void populateDefaults(boolean full) {
        System.out.println("generateDefaultIcons: " + full);

        List<IconEntity> iconList = new ArrayList<>();
        IconEntity lastIcon;
        if (full) {
            iconList.add(new IconEntity(0, "taskButton", "call", "Call", 0, 0, "iconPack", "#xxxxxx"));
            iconList.add(new IconEntity(1, "taskButton", "searchBox", "Search", 0, 1, "iconPack", "#xxxxxx"));
            iconList.add(new IconEntity(2, "taskButton", "voiceSearch", "Voice Search", 0, 2, "iconPack", "#xxxxxx"));
            iconList.add(new IconEntity(3, "taskButton", "nightModeSwitch", "Day / Night Switch", 0, 3, "iconPack", "#xxxxxx"));
            iconList.add(new IconEntity(4, "taskButton", "appDrawer", "App Drawer", 0, 4, "iconPack", "#xxxxxx"));

            iconList.add(new IconEntity(5, "taskButton", "nightModeSwitch", "Day / Night Switch", 0, 25, "iconPack", "#xxxxxx"));
            iconList.add(new IconEntity(6, "taskButton", "switchTheme", "Switch Theme", 0, 27, "iconPack", "#xxxxxx"));
            iconList.add(new IconEntity(7, "taskButton", "showMenu", "Show Menu", 0, 29, "iconPack", "#xxxxxx"));

            iconList.add(new IconEntity(8, "taskButton", "call", "Call", 1, 5, "iconPack", "#xxxxxx"));
            iconList.add(new IconEntity(9, "taskButton", "searchBox", "Search", 2, 5, "iconPack", "#xxxxxx"));
            lastIcon = new IconEntity(10, "taskButton", "voiceSearch", "Voice Search", 3, 5, "iconPack", "#xxxxxx");
        } else {
            iconList.add(new IconEntity(0, "taskButton", "call", "Call", 0, 0, "iconPack", "#xxxxxx"));
            iconList.add(new IconEntity(1, "taskButton", "appDrawer", "App Drawer", 0, 2, "iconPack", "#xxxxxx"));
            lastIcon = new IconEntity(2, "taskButton", "searchBox", "Search", 0, 4, "iconPack", "#xxxxxx");
        }

        // lastIcon is added after the branch, so both lists end with it.
        iconList.add(lastIcon);

        List<MenuObject> menuList = new ArrayList<>();
        // Camera and Contacts are always added; the four app entries are added only when their
        // package is enabled. Ids are fixed, so a skipped app leaves a gap: without the app for id
        // 3, the ids run 0, 1, 2, 4, 5.
        if (activity_home_screen.isAppEnabled("com.google.android.gm")) {
            menuList.add(new MenuObject(0, "mainMenu", "doApp", "Gmail", "com.google.android.gm", "default", "#xxxxxx"));
        }
        if (activity_home_screen.isAppEnabled("com.google.android.apps.maps")) {
            menuList.add(new MenuObject(1, "mainMenu", "doApp", "Maps", "com.google.android.apps.maps", "default", "#xxxxxx"));
        }
        menuList.add(new MenuObject(2, "mainMenu", "taskButton", "Camera", "camera", "default", "#xxxxxx"));
        if (activity_home_screen.isAppEnabled("com.android.chrome")) {
            menuList.add(new MenuObject(3, "mainMenu", "doApp", "Chrome", "com.android.chrome", "default", "#xxxxxx"));
        }
        menuList.add(new MenuObject(4, "mainMenu", "taskButton", "Contacts", "contacts", "default", "#xxxxxx"));
        if (activity_home_screen.isAppEnabled("com.google.android.apps.messaging")) {
            menuList.add(new MenuObject(5, "mainMenu", "doApp", "Messages", "com.google.android.apps.messaging", "default", "#xxxxxx"));
        }

        // Icons are written before menu entries.
        IconViewModel.insertIcons(iconList);
        insertMenuItems(menuList);
    }

    /**
     * Any exception is printed and swallowed, so the caller cannot tell whether the row was
     * deleted.
     */
    public static void removeMenuObject(int index) {
        try {
            menuDao.deleteMenuObject(index);
        } catch (Exception e) {
            System.out.println("removeMenuObject: " + e.getLocalizedMessage());
        }
    }

    public static void removeSubMenu(String menuName) {
        // If deleting the submenu's entries throws, the entries that open it are kept.
        try {
            menuDao.deleteMenuObjectsInMenu(menuName);
            menuDao.deleteMenuObjectsForSubMenu(menuName);
        } catch (Exception e) {
            System.out.println("removeSubMenu: " + e.getLocalizedMessage());
        }
    }

    public static void removeUninstalledApp(String packageName) {
        try {
            menuDao.deleteMenuObjectsForApp(packageName);
        } catch (Exception e) {
            System.out.println("remoeUninstalledApp: " + e.getLocalizedMessage());
        }
    }

    /**
     * No try block here, unlike the remove helpers, so a DAO exception reaches the caller.
     */
    public static void moveMenuObject(int index, String parentMenu) {
        menuDao.updateMenuObjectParent(index, parentMenu);
    }

    /**
     * Forwards every field to updateMenuObject. ColorPicker calls it from a background thread with
     * only the color changed.
     */
    public static void updateMenuItem(int index, String parentMenu, String action, String displayName, String launchData, String iconKey, String color) {
        System.out.println("update '" + displayName + "' " + color + " " + iconKey);
        menuDao.updateMenuObject(index, parentMenu, action, displayName, launchData, iconKey, color);
    }

    /**
     * Changes only the icon key and color of the entry at index.
     */
    public static void updateMenuIcon(int index, String iconKey, String color) {
        menuDao.updateMenuObjectIcon(index, iconKey, color);
    }

    /**
     * Returns the LiveData built in the constructor, so each instance keeps observing its own DAO
     * even after a later instance replaces the shared one.
     */
    LiveData<List<MenuObject>> getMenuObjects() {
        return menuItems;
    }

}
