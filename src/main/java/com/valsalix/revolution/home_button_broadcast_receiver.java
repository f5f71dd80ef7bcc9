/*
 * Forwards close-system-dialogs broadcasts to the HomeButtonListener given at construction,
 * calling onHomeKey or onRecentApps by the broadcast's reason. A null listener or intent, another
 * action, or any other reason does nothing.
 */
package com.valsalix.revolution;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class home_button_broadcast_receiver extends BroadcastReceiver {

    /*
    * receives ACTION_CLOSE_SYSTEM_DIALOGS
    * its "reason" extra tells a home key press from the recent-apps one
    * */

    private final HomeButtonListener listener;

    public home_button_broadcast_receiver(HomeButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || intent == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        // A missing extra gives null, which matches neither reason.
        String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason)) {
            listener.onHomeKey();
        } else if ("recentapps".equals(reason)) {
            listener.onRecentApps();
        }
    }
}
