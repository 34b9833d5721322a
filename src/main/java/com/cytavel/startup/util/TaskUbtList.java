package com.cytavel.startup.util;

import java.util.ArrayList;
import java.util.List;

/** The startup tasks' timings, for the launch report. */
public class TaskUbtList {
    private static final TaskUbtList INSTANCE = new TaskUbtList();
    private final List<TaskUbtBean> taskUbt = new ArrayList<>();

    public static TaskUbtList getInstance() {
        return INSTANCE;
    }

    public synchronized void addTaskUbt(String name, String time, String phase, String type) {
        taskUbt.add(new TaskUbtBean(name, time, phase, type));
    }

    public synchronized List<TaskUbtBean> getTaskUbt() {
        return new ArrayList<>(taskUbt);
    }
}
