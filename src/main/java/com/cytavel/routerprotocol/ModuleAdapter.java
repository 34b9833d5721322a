package com.cytavel.routerprotocol;

import android.app.Application;
import android.os.Bundle;

import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator;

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

    @Override
    public void onLazyInitialize(Application app, Bundle bundle) {
    }

    public void onActivityFinish() {
    }
}
