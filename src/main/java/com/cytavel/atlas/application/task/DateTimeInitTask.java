package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

import java.util.TimeZone;

/**
 * Reads the device time zone once at startup, so later date formatting does not pay for it.
 */
public class DateTimeInitTask extends Task {

    @Override
    public void run() {
        TimeZone.getDefault();
    }
}
