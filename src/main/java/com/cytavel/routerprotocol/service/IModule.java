package com.cytavel.routerprotocol.service;

import android.app.Application;
import android.os.Bundle;

/** A part of the app that the start sets up with the application and its start-up extras. */
public interface IModule {
    void initialize(Application application, Bundle bundle);
}
