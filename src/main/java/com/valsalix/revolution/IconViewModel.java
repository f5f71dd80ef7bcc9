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
        AppDatabase rd = AppDatabase.getInstance(application);
        dao = rd.getIconDao();
        icons = dao.observeIcons();
    }

    public static void insertIcon(IconEntity i){
        dao.insertIcon(i);
    }

    public static void insertIcons(List<IconEntity> iconEntities) { dao.insertIcons(iconEntities); }

    /**
     * Only the two remove helpers swallow and log exceptions; the other helpers let them reach the
     * caller.
     */
    public static void removeIcon(int uid){
        try {
            dao.deleteIcon(uid);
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

    public static void addIcon(int order, String type, String icon, String title, int uid, int rank, String color, String light) {
        dao.insertIcon(order, type, icon, title, uid, rank, color, light);
    }

    public static void moveIcon(int uid, int position) {
        dao.updateIconPosition(uid, position);
    }

    public static void updateIconSource(int uid, String source) {
        dao.updateIconKey(uid, source);
    }

    /**
     * The LiveData is created once per instance, in the constructor.
     */
    LiveData<List<IconEntity>> getIcons() {
        return icons;
    }

}
