package com.cytavel.routerprotocol;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.cytavel.atlas.AppModule;
import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.List;

/**
 * Base of the app's modules: registers a module's navigator and the actions it handles with the
 * module manager, which starts those actions through it.
 */
public abstract class ModuleAdapter implements IModule, ILazyModule {

    public void registerNavigator(String moduleId, Navigator navigator) {
        ModuleManager.registerNavigator(moduleId, navigator);
    }

    public void registerActions(String moduleId, List<String> actions) {
        ModuleManager.registerActions(moduleId, actions);
    }

    /** Registers the module's implementation of a service, so the router hands it out (one instance). */
    public <T> void registerService(Class<T> service, T implementation) {
        ServiceLoader.put(service, service.getName(), implementation.getClass(), true);
    }

    /** The intent a navigator starts from: the bundle as extras, and flags unless -1. */
    public Intent assembleIntent(Bundle bundle, int flags) {
        return AppModule.AppNavigator.createIntent(bundle, flags);
    }

    @Override
    public void onLazyInitialize(Application app, Bundle bundle) {
    }

    public void onActivityFinish() {
    }
}
