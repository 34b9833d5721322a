package com.cytavel.atlas.application.task.asyn;

import android.app.Application;

import com.cytavel.atlas.utils.PortalTraceFilter;
import com.cytavel.startup.task.Task;

/**
 * Watches the activity stack from startup until the home page is left.
 */
public class ActivityLifecycleTask extends Task {

    @Override
    public void run() {
        new PortalTraceFilter((Application) mContext).initFilter();
    }
}
