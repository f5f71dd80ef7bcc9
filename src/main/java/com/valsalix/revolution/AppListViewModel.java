/*
 * Exposes the app table of the home-screen database as LiveData, and offers static write helpers
 * for it. Each constructor swaps the shared static dao from the pending placeholder to the
 * database DAO, and caches the observed app list for getApplications. The static methods log a tag
 * and forward to that dao. Removal, notification and category writes catch and print exceptions,
 * while inserts and launch updates let them propagate.
 */
package com.valsalix.revolution;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * The static helpers below need at least one instance to have been constructed first; until then
 * dao is LauncherDaoImpl.PENDING, which keeps their writes for it.
 */
public class AppListViewModel extends AndroidViewModel {

    /**
     * Shared by all instances and static callers; the most recently constructed instance decides
     * which DAO it holds.
     */
    private static HomeScreenDao dao = LauncherDaoImpl.PENDING;
    private final LiveData<List<AppInfo>> apps;

    public AppListViewModel(Application application) {
        super(application);
        dao = AppDatabase.getInstance(application).getHomeScreenDao();
        // Observed once per instance and cached, so getApplications returns the same LiveData
        // object on every call.
        apps = dao.observeApps();
    }

    /**
     * Not wrapped in try/catch, so DAO failures reach the caller. The same holds for
     * updateLastLaunched and updateLaunchCount.
     */
    public static void insertAll(List<AppInfo> appList){
        System.out.println("addMultipleApps");
        // The whole list goes to the DAO in a single call.
        dao.insertApps(appList);
    }

    public static void removeAllNotifications(List<String> packageNames) {
        try {
            dao.clearNotifications(packageNames);
        }catch (Exception e){
            System.out.println("removeAllNotifications: " + e.getLocalizedMessage());
        }
    }

    public static void removeApp(String packageName) {
        System.out.println("removeApp");
        try {
            dao.deleteApp(packageName);
        }catch (Exception e){
            System.out.println("removeApp: " + e.getLocalizedMessage());
        }
    }

    public static void removeApps(List<String> packageNames) {
        System.out.println("removeMultipleApps");
        try {
            dao.deleteApps(packageNames);
        }catch (Exception e){
            System.out.println("removeMultipleApps: " + e.getLocalizedMessage());
        }
    }

    public static void setNotification(String packageName, boolean hasNotification, String notificationText) {
        System.out.println("setNotification: " + packageName + " | " + hasNotification + " | " + notificationText);
        try {
            // Flag and text are written by two separate calls. If the first throws, the text is
            // not written; if the second throws, the flag has already changed.
            dao.updateNotificationFlag(packageName, hasNotification);
            dao.updateNotificationText(packageName, notificationText);
        }catch (Exception e){
            System.out.println("setHasNotification: " + e.getLocalizedMessage());
        }
    }

    public static void updateCategories(List<String> packageNames, String categoryName) {
        System.out.println("updateCategories");
        try{
        // The one categoryName is applied to every package in the list.
        dao.updateCategory(packageNames, categoryName);
        } catch (Exception e) {
            System.out.println("update categories: " + e.getLocalizedMessage());
        }
    }

    public static void updateLastLaunched(String packageName, long launchTime) {
        System.out.println("updateLastLaunch");
        // The caller supplies the timestamp; nothing is computed here.
        dao.updateLastLaunch(packageName, launchTime);
    }

    public static void updateLaunchCount(String packageName, int launchCount) {
        System.out.println("updateLastLaunchCount");
        // The value is passed through as given; no counting happens in this method.
        dao.updateLaunchCount(packageName, launchCount);
    }

    /**
     * Package-private; returns the LiveData cached by the constructor.
     */
    LiveData<List<AppInfo>> getApplications() {
        return apps;
    }
}
