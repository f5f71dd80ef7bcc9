/*
 * Listens to system notifications and mirrors them into AppListViewModel as a per-package notified
 * flag with an optional title. When the listener connects it clears the flag for every installed
 * package and replays the notifications already active; after that each post or removal is
 * forwarded on a background thread. Posts from packages whose name contains "com.android." are not
 * forwarded.
 */
package com.valsalix.revolution;

import android.app.Notification;
import android.content.Intent;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.List;

public class notification_service extends NotificationListenerService {

    /**
     * Collects the package of every installed app and clears their notification flags in one call;
     * with no installed apps nothing is cleared. The result is true in every case.
     */
    private static Boolean syncNotificationKeys() {
        List<String> old = new ArrayList<>();
        for (AppInfo app : activity_home_screen.installedApps) {
            old.add(app.getPackageName());
        }
        if (old.size() > 0) {
            AppListViewModel.removeAllNotifications(old);
        }
        return true;
    }

    private void postActiveNotifications() {
        StatusBarNotification[] state = getActiveNotifications();
        // Each active notification goes through onNotificationPosted, so it is filtered the same
        // way as a new one.
        for (StatusBarNotification statusBarNotification : state) {
            onNotificationPosted(statusBarNotification);
        }
    }

    private static void forwardPosted(StatusBarNotification statusBarNotification) {
        String category = statusBarNotification.getNotification().category;
        String title = "";
        // Only message, email and missed-call notifications pass their title on; every other
        // category sends an empty title.
        if (Notification.CATEGORY_MESSAGE.equals(category) || Notification.CATEGORY_EMAIL.equals(category) || Notification.CATEGORY_MISSED_CALL.equals(category)) {
            title = String.valueOf(statusBarNotification.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE, ""));
        }
        System.out.println();
        AppListViewModel.setNotification(statusBarNotification.getPackageName(), true, title);
    }

    private static void forwardRemoved(StatusBarNotification statusBarNotification) {
        // A removal clears both the flag and the title for the package.
        AppListViewModel.setNotification(statusBarNotification.getPackageName(), false, "");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        // Builds the DAO, so writes queued before the activity made its view models reach the
        // database.
        AppDatabase.getInstance(this).getHomeScreenDao();
        // Passes the flag reset and the replay of active notifications to TaskRunner.runAsync
        // under the name "onListenerConnected".
        TaskRunner.runAsync("onListenerConnected", notification_service::syncNotificationKeys, this::postActiveNotifications);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        super.onNotificationPosted(statusBarNotification);
        System.out.println("::: notification posted ::: \n > " + statusBarNotification.toString());
        if (statusBarNotification.getPackageName().contains("com.android.")) {
            System.out.println("::: >>> cancelled notification post");
        } else {
            TaskRunner.runInBackground(() -> forwardPosted(statusBarNotification));
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        super.onNotificationRemoved(statusBarNotification);
        System.out.println("notification removed: " + statusBarNotification.toString());
        TaskRunner.runInBackground(() -> forwardRemoved(statusBarNotification));
    }

}
