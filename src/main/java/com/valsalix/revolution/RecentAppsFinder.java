/*
 * Builds a list of up to five apps from the given list, ordered by their last use within the past
 * day, most recent first. find asks UsageStatsManager for the last 24 hours of stats, pairs each
 * stat with the app of the same package, leaving out this app's own package, and copies each match
 * into a new AppInfo holding that use time. The copies are sorted by that time and each package is
 * kept once.
 */
package com.valsalix.revolution;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class RecentAppsFinder {

    final Context context;
    final List<AppInfo> apps;

    public RecentAppsFinder(Context ctx, List<AppInfo> appList) {
        context = ctx;
        apps = appList;
    }

    /*
     this AppInfo comparator is used to order the
     apps by their last use time, most recent first
     */
    private static int compareByLastUse(AppInfo a1, AppInfo a2) {
        // Returns 1 when a1 is older, so the newer app sorts first.
        if (a1.getLastLaunch() < a2.getLastLaunch()) return (1);
        if (a1.getLastLaunch() > a2.getLastLaunch()) return (-1);
        return 0;
    }

    public List<AppInfo> find() {
        final List<AppInfo> filtered = new ArrayList<>();
        UsageStatsManager usm;
        usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Try to get data from yesterday - to now
        List<UsageStats> usageStats = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, now - TimeUnit.DAYS.toMillis(1), now);
        if ((usageStats != null) && apps.size() > 0) {
            for (UsageStats each : usageStats) {
                for (AppInfo app : apps) {
                    if (app.getPackageName().equals(each.getPackageName())) {
                        if (!context.getPackageName().equals(each.getPackageName())) {
                            // From Android Q the time the app was last visible is used, before
                            // that the time it was last used.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                filtered.add(new AppInfo(app.getPackageName(), app.getLabel(), each.getLastTimeVisible(), 0, "", "", app.isNotified(), app.getNotificationText()));
                            } else {
                                filtered.add(new AppInfo(app.getPackageName(), app.getLabel(), each.getLastTimeUsed(), 0, "", "", app.isNotified(), app.getNotificationText()));
                            }
                        }
                    }
                }
            }
        }
        // Example: use times 300, 900 and 600 sort to 900, 600, 300.
        Collections.sort(filtered, (a, b) -> compareByLastUse(a, b));
        // a package used in several stats buckets (one a day) is kept once, at its latest use
        Set<String> listed = new HashSet<>();
        filtered.removeIf(app -> !listed.add(app.getPackageName()));
        // Copies at most the first five into a new list, so the result is independent of filtered.
        return new ArrayList<>(filtered.subList(0, Math.min(filtered.size(), 5)));
    }

}
