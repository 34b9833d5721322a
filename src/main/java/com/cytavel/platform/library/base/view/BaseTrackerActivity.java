/*
 * Reports each resume to Tracker.onActivityStart and each pause to Tracker.onActivityStop, after
 * the superclass has handled the lifecycle event.
 */
package com.cytavel.platform.library.base.view;

import com.cytavel.platform.library.view.base.NewBaseActivity;
import com.cytavel.platform.tracker.Tracker;

public abstract class BaseTrackerActivity extends NewBaseActivity {
    @Override
    public void onPause() {
        super.onPause();
        Tracker.onActivityStop(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker.onActivityStart(this);
    }
}
