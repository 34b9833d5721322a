package com.cytavel.startup.util;

/** How long one startup task took, and in which phase. */
public class TaskUbtBean {
    public static final String TASK_PHASE_APP_START = "appStart";
    public static final String TASK_PHASE_HOMEPAGE_START = "homepageStart";

    public final String name;
    public final String time;
    public final String phase;
    public final String type;

    public TaskUbtBean(String name, String time, String phase, String type) {
        this.name = name;
        this.time = time;
        this.phase = phase;
        this.type = type;
    }
}
