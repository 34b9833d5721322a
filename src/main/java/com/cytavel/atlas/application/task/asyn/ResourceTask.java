package com.cytavel.atlas.application.task.asyn;

import com.cytavel.startup.task.Task;

public class ResourceTask extends Task {

    @Override
    public void run() {
    }
}
