package com.cytavel.atlas.application.task;

import android.app.Application;

import com.cytavel.startup.task.Task;
import com.sankuai.waimai.router.Router;

/**
 * Loads the router's service tables ahead of their first use.
 */
public class HLRouterTask extends Task {

    private final Application application;

    public HLRouterTask(Application application) {
        this.application = application;
    }

    @Override
    public void run() {
        Router.lazyInit();
    }
}
