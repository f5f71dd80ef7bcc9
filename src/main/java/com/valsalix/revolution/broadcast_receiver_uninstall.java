package com.valsalix.revolution;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class broadcast_receiver_uninstall extends BroadcastReceiver {

    /*
    * receives PACKAGE_FULLY_REMOVED
    * remove package from apps, menu, icons and widgets tables
    * */

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context, intent or data URI means nothing is done.
        if (context != null) {
            if (intent != null && intent.getData() != null) {

                String action = intent.getAction();

                if (Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(action)) {
                    // The data URI has the form package:<name>, so the scheme-specific part is the
                    // package name.
                    String packageName = intent.getData().getSchemeSpecificPart();
                    ExecutorService exec = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
                    // Removal runs off the receiver's thread; each store is cleared in turn. Shutdown
                    // lets the pool's thread end once the removal is done.
                    exec.execute(() -> removeFromStores(packageName));
                    exec.shutdown();
                }
            }

        }

    }

    private static void removeFromStores(String packageName){
        AppListViewModel.removeApp(packageName);
        MenuViewModel.removeUninstalledApp(packageName);
        IconViewModel.removeUninstalledIcon(packageName);
        WidgetViewModel.removeWidgetBySrc(packageName);
    }

}
