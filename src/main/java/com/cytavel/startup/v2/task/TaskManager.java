package com.cytavel.startup.v2.task;

import android.content.Context;

/** Whether the second version of the startup flow is on; set once at start. */
public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();
    private boolean v2Enable;

    public static void initialize(Context context, boolean v2Enable) {
        INSTANCE.v2Enable = v2Enable;
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public boolean isV2Enable() {
        return v2Enable;
    }
}
