/*
 * Lists one package's app shortcuts for the current user through LauncherApps and wraps each one,
 * with its icon drawable, as a ShortcutItem. The list is empty below API 25, when this app may not
 * read shortcuts, or when the query finds none.
 */
package com.valsalix.revolution;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class ShortcutLoader {

    private final Context context;
    private final String packageName;

    public ShortcutLoader(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }
    
    public List<ShortcutItem> load() {

        List<ShortcutItem> shortcutItems = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {

            LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            // The platform grants shortcut host access only to the current default launcher, so
            // any other configuration ends up on the printed branch with an empty list.
            if (launcherApps.hasShortcutHostPermission()) {

                LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery();

                // Asks for dynamic, manifest and pinned shortcuts together.
                int flags = LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC |
                        LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST |
                        LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED;

                query.setQueryFlags(flags);
                query.setPackage(packageName);

                shortcutItems = new ArrayList<>();
                // Only the running user's profile is queried, so shortcuts from other profiles are
                // not listed.
                List<ShortcutInfo> shortcuts = launcherApps.getShortcuts(query, Process.myUserHandle());
                if (shortcuts != null && shortcuts.size() > 0 ) {
                    for (ShortcutInfo shortcut : shortcuts) {
                        try {
                            // Icons are fetched at the screen density from
                            // activity_home_screen.resources. If one shortcut fails, it is printed
                            // and skipped, and the rest still load.
                            Drawable drawable =  launcherApps.getShortcutIconDrawable(shortcut, activity_home_screen.resources.getDisplayMetrics().densityDpi);
                            // String.valueOf turns a null short label into the text "null".
                            ShortcutItem shortcutItem = new ShortcutItem(
                                    shortcut.getId(),
                                    shortcut.getPackage(),
                                    String.valueOf(shortcut.getShortLabel()),
                                    shortcut.getUserHandle(),
                                    drawable
                            );
                            shortcutItems.add(shortcutItem);
                        } catch (Exception e) {
                            System.out.println("shortcutError: " + e.getLocalizedMessage());
                        }
                    }
                }

            }
            else {
                System.out.println("launcher is not system default");
            }
        }

        return shortcutItems;

    }

}
