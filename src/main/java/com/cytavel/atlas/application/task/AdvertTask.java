/*
 * Startup task that initializes the advert module with the environment tag and its interface
 * wrapper. The task declares that it needs NetTask first and returns true from needWait.
 */
package com.cytavel.atlas.application.task;

import com.cytavel.advertbundle.Advert;
import com.cytavel.atlas.utils.AdvertInterfaceWrapperImpl;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;

public class AdvertTask extends Task {

    private final String envTag;

    public AdvertTask(String envTag) {
        this.envTag = envTag;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> tasks = new ArrayList<>();
        tasks.add(NetTask.class);
        return tasks;
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        Advert.init(mContext, envTag, new AdvertInterfaceWrapperImpl());
    }
}
