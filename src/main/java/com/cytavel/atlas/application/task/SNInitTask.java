package com.cytavel.atlas.application.task;

import com.cytavel.gateway.EnvironmentManger;
import com.cytavel.gateway.FetchManager;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.router.HelloRouter;
import com.cytavel.startup.task.Task;
import com.rentatix.sinan.engine.Config;
import com.rentatix.sinan.engine.SNTemplateManager;
import com.rentatix.sinan.nps.engine.network.NPSNetClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Survey template start: the survey engine and the NPS client get the platform gateway client,
 * the template files' base url (on the API host) and the router to open survey links.
 */
public class SNInitTask extends Task {

    private final boolean isRelease;
    private final String envTag;

    public SNInitTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> tasks = new ArrayList<>();
        tasks.add(NetTask.class);
        return tasks;
    }

    @Override
    public void run() {
        Config config = new Config(FetchManager.getInstance().getClient(BizTypeEnum.PLATFORM.getBizType()),
                new OkHttpClient(), EnvironmentManger.getInstance().getApiHost() + "compass/template/",
                HelloRouter::open);
        SNTemplateManager.init(config);
        NPSNetClient.init(config);
    }
}
