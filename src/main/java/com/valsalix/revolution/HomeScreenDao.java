package com.valsalix.revolution;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Storage contract for home screen data: screens, icons, folders and widgets. Each observe method
 * returns LiveData, so callers subscribe to it instead of reading a list once.
 */
public interface HomeScreenDao {

    LiveData<List<MenuObject>> observeScreens();

    LiveData<List<IconEntity>> observeIcons();

    /**
     * Width is passed as a float and height as an int, so callers must supply those types.
     */
    void saveIconLayout(int screen, int rank, int x, int y, int index, float width, int height, boolean isWidget);

    void updateIconLabel(String name, String color);

    void updateScreens(List<MenuObject> theseScreens);

    void deleteScreen(int screenId);

    void deleteScreenIcons(int screen);

    void deleteByName(String name);

    void deleteIcon(int id);

    void insertFolder(int screen, String name, String target, String type, String icon, String args, String color);

    void deleteIcons(List<String> paths);

    void deleteIconPaths(List<String> paths);

    void updateWidgets(List<AppInfo> widgets);

    void updateIconPosition(int index, int rank);

    void insertIcon(int index, String type, String target, String name, int screen, int rank, String args, String color);

    void updateFolder(int index, String name, String bg);

    void insertScreen(MenuObject menuObject);

    void updateIcons(List<IconEntity> iconItems);

    void updateIcon(IconEntity icon);

    void updateIconSrc(int index, String label);

    void renameScreen(int screen, String name);

    void updateFlag(String name, boolean flag);

    void updateTimestamp(String name, long timestamp);

    void updateCount(String name, int count);

    void clearAll();

    void deleteIconByName(String packageName);

    void deleteIconByLabel(String packageName);

    void deleteIconsInFolder(List<String> paths, String parent);

    void deleteWidgetByName(String title);

    /**
     * Folders are observed as WidgetInfo records, the same type that updateFolderItem writes.
     */
    LiveData<List<WidgetInfo>> observeFolders();

    void updateFolderItem(WidgetInfo bounds);

    LiveData<List<AppInfo>> observeWidgets();

    void saveWidget(AppInfo widget);

    void deleteIconsByPackage(String label);

    void deleteFolderByName(String title);
}
