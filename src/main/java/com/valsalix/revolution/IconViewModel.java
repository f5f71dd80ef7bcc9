/*
 * Gives the UI LiveData of icon rows from the DAO's observeIcons query, and lets any code write
 * icons through static methods that share one DAO. The DAO is bound when the view model is
 * created, so static writes made before that go to the pending DAO, not to Room.
 */
package com.valsalix.revolution;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * dao is static and set by the constructor; the static helpers write through LauncherDaoImpl.PENDING
 * until an IconViewModel exists; each new instance replaces it.
 */
public class IconViewModel extends AndroidViewModel {

    private static HomeScreenDao dao = LauncherDaoImpl.PENDING;
    private final LiveData<List<IconEntity>> icons;

    public IconViewModel(Application application) {
        super(application);
        dao = AppDatabase.getInstance(application).getHomeScreenDao();
        // The LiveData comes from the DAO bound by this constructor and does not change if a later
        // instance replaces the static DAO.
        icons = dao.observeIcons();
    }

    public static void insertIcon(IconEntity icon){
        dao.insertIcon(icon);
    }

    public static void insertIcons(List<IconEntity> iconEntities) { dao.insertIcons(iconEntities); }

    /**
     * Only removeIcon and removeUninstalledIcon print and swallow failures. The other helpers pass
     * DAO exceptions on to their caller.
     */
    public static void removeIcon(int id){
        try {
            dao.deleteIcon(id);
        }
        catch (Exception ex) {
            System.out.println("removeIcon: " + ex.getLocalizedMessage());
        }
    }

    public static void removeUninstalledIcon(String packageName){
        try {
            dao.deleteIconsByPackage(packageName);
        }
        catch (Exception ex) {
            System.out.println("removeUinstalledIcon: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Passes the fields straight to the DAO without building an IconEntity. The parameter order
     * matches the IconEntity constructor.
     */
    public static void addIcon(int id, String action, String launchData, String title, int screen, int slot, String iconKey, String color) {
        dao.insertIcon(id, action, launchData, title, screen, slot, iconKey, color);
    }

    /**
     * Only the slot changes; the icon stays on its current screen.
     */
    public static void moveIcon(int id, int slot) {
        dao.updateIconPosition(id, slot);
    }

    public static void updateIconKey(int id, String iconKey) {
        dao.updateIconKey(id, iconKey);
    }

    LiveData<List<IconEntity>> getIcons() {
        return icons;
    }

}
