/*
 * Holds a Kotlin function in a public final field so it can be passed where a render callback is
 * expected.
 */
package com.cytavel.bifrost;

import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;

import kotlin.jvm.functions.Function1;

public final class RenderCallbackWrapper implements SendToRenderCallback {
  public final Function1 callback;

  public RenderCallbackWrapper(Function1 argcallback) {
    this.callback = argcallback;
  }

}
