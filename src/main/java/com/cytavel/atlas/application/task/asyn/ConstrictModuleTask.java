package com.cytavel.atlas.application.task.asyn;

import android.app.Application;
import android.os.Bundle;

import com.cytavel.atlas.application.task.taskHub.ConstrictModule;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.startup.task.Task;
import com.cytavel.userbundle.UserModule;

import java.util.List;

/**
 * Initialises the business modules: the user module with its login config, then every other
 * module registered under IModule, each with the env tag.
 */
public class ConstrictModuleTask extends Task {

    private final String envTag;

    public ConstrictModuleTask(String envTag) {
        this.envTag = envTag;
    }

    @Override
    public void run() {
        Application application = (Application) mContext;
        Bundle bundle = new Bundle();
        bundle.putString("envTag", envTag);
        ConstrictModule.initUserModule(application, bundle);
        List<IModule> modules = HelloRouter.getServices(IModule.class);
        if (modules == null) {
            return;
        }
        for (IModule module : modules) {
            if (module instanceof UserModule) {
                continue;
            }
            try {
                Bundle moduleBundle = new Bundle();
                moduleBundle.putString("envTag", envTag);
                module.initialize(application, moduleBundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
