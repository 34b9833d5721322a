package com.cytavel.atlas.application.task.asyn;

import com.cytavel.startup.task.Task;

public class BundleLibraryTask extends Task {

    @Override
    public void run() {
    }
}
