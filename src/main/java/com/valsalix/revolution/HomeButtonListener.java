package com.valsalix.revolution;

/**
 * Callbacks of HomeButtonMonitor: onConsumeError for a press of the home key, onConsumed for
 * the recent-apps (long press or hold) reason.
 */
public interface HomeButtonListener {

    void onConsumed();

    void onConsumeError();
}
