/*
 * Reports whether the device is interactive, per PowerManager.isInteractive, printing that value
 * to standard output before returning it.
 */
package com.valsalix.revolution;

import android.content.Context;
import android.os.PowerManager;

public class ScreenChecker {

    final private Context context;

    public ScreenChecker(Context ctx) {
        context = ctx;
    }

    public boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        System.out.println("isScreenOn: " + powerManager.isInteractive());
        return powerManager.isInteractive();
    }

}
