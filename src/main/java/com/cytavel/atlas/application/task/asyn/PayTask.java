package com.cytavel.atlas.application.task.asyn;

import com.cytavel.startup.task.Task;

public class PayTask extends Task {

    @Override
    public void run() {
    }
}
