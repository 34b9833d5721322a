/*
 * Receives the activity start and stop calls that Tracker forwards.
 */
package com.cytavel.platform.tracker;

import android.app.Activity;

public interface TrackerProvider {

    void stopActivityTracking(Activity activity);
    void startActivityTracking(Activity activity);
}
