package com.valsalix.revolution;

/**
 * Callbacks of HomeButtonMonitor: onHomeKey for a press of the home key, onRecentApps for
 * the recent-apps (long press or hold) reason.
 */
public interface HomeButtonListener {

    void onRecentApps();

    void onHomeKey();
}
