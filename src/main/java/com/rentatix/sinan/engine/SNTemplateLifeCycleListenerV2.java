/*
 * Callback contract for the map-based template flow: optional interception of the model, the
 * preparation outcome, an end signal, and the resulting template view.
 */
package com.rentatix.sinan.engine;

import androidx.annotation.NonNull;

public abstract class SNTemplateLifeCycleListenerV2 {

    /**
     * 是否在上层进行拦截，由上层自己来展示模板
     */
    public boolean shouldInterceptModel(@NonNull TemplateModelWrapperV2 model) {
        return false;
    }

    /**
     * 相应的资源加载完毕的结果
     */
    public abstract void onPrepareResult(@NonNull TemplatePrepareResult result);

    /**
     * 结束的回调
     */
    public abstract void onFinish();

    /**
     * 模板视图的回调
     */
    public abstract void onTemplateView(@NonNull TemplateView templateView);
}
