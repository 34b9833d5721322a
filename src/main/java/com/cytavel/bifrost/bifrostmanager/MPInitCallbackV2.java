/*
 * Holds the V2 manager and the application for the mPaaS init callback; unlike V1, the constructor
 * takes the manager first.
 */
package com.cytavel.bifrost.bifrostmanager;

import android.app.Application;

import com.mpaas.core.MPInitParam;

public final class MPInitCallbackV2 implements MPInitParam.MPCallback {

    public final BifrostManagerV2 bifrostManagerV2;
    public final Application application;

    public MPInitCallbackV2(BifrostManagerV2  bifrostManagerV2, Application application) {
        super();
        this.bifrostManagerV2 = bifrostManagerV2;
        this.application = application;
    }
}
