package com.valsalix.revolution;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Storage contract for home screen data: screens, icons, folders and widgets. Each observe method
 * returns LiveData, so callers subscribe to it instead of reading a list once.
 */
public interface HomeScreenDao {

    LiveData<List<MenuItem>> observeScreens();

    LiveData<List<IconEntity>> observeIcons();

    /**
     * Width is passed as a float and height as an int, so callers must supply those types.
     */
    void saveIconLayout(int screen, int rank, int x, int y, int index, float width, int height, boolean isWidget);

    void updateFolder(String name, String color);

    void updateScreens(List<MenuItem> theseScreens);

    void deleteScreen(int screenId);

    void deleteScreenIcons(int screen);

    void deleteByName(String name);

    void deleteFolder(int id);

    void updateFolderItem(int screen, String name, String target, String type, String icon, String args, String color);

    void deleteIcons(List<String> paths);

    void deleteIconPaths(List<String> paths);

    void saveWidgets(List<AppInfo> widgets);

    void updateIconPosition(int index, int rank);

    void insertIcon(int index, String type, String target, String name, int screen, int rank, String args, String color);

    void insertScreen(int index, String name, String bg);

    void updateIcons(List<IconEntity> iconItems);

    void saveIcon(IconEntity icon);

    void updateIconLabel(int index, String label);

    void updateFolderName(int screen, String name);

    void updateFlag(String name, boolean flag);

    void updateTimestamp(String name, long timestamp);

    void updateCount(String name, int count);

    void clearAll();

    void deleteIconByName(String packageName);

    void deleteIconByLabel(String packageName);

    void deleteIconsInFolder(List<String> paths, String parent);

    void deleteWidgetByName(String title);

    /**
     * Folders are observed as WidgetBounds records, the same type that saveWidgetBounds writes.
     */
    LiveData<List<WidgetBounds>> observeFolders();

    void saveWidgetBounds(WidgetBounds bounds);

    LiveData<List<AppInfo>> observeWidgets();

    void saveWidget(AppInfo widget);

    void updateWidgets(String label);

    void deleteFolderByName(String title);
}
