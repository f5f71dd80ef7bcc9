/*
 * Wraps a broadcast receiver for ACTION_CLOSE_SYSTEM_DIALOGS that forwards to a
 * HomeButtonListener. Call setListener before register and not again before unregister, because
 * unregister removes whichever receiver the field holds.
 */
package com.valsalix.revolution;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeButtonMonitor{
    private final IntentFilter filter;
    private home_button_broadcast_receiver receiver;
    private final Context context;

    HomeButtonMonitor(Context context){
        this.context = context;
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setListener(HomeButtonListener listener){
        receiver = new home_button_broadcast_receiver(listener);
    }

    public void register(){
        // With no listener set, register does nothing.
        if(receiver != null){
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregister(){
        if(receiver != null){
            context.unregisterReceiver(receiver);
        }    }
}
