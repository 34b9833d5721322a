/*
 * Keeps the application and the V1 manager in public final fields so they are available when the
 * mPaaS init callback runs.
 */
package com.cytavel.bifrost.bifrostmanager;

import android.app.Application;

import com.mpaas.core.MPInitParam;

public final class MPInitCallbackV1 implements MPInitParam.MPCallback {
  public final Application application;
  public final BifrostManagerV1 bifrostManagerV1;

  public MPInitCallbackV1(Application application, BifrostManagerV1  bifrostManagerV1) {
        this.application = application;
        this.bifrostManagerV1 = bifrostManagerV1;
  }

}
