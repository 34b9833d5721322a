/*
 * Callback contract for a template's life cycle: an optional veto over a parsed model, the outcome
 * of preparation, and the built template view.
 */
package com.rentatix.sinan.engine;

import androidx.annotation.NonNull;

public abstract class SNTemplateLifeCycleListener {
    /**
     * 是否在上层进行model的拦截
     */
    public boolean shouldInterceptModel(@NonNull TemplateModelWrapper model) {
        return false;
    }

    /**
     * 对应的选择结果
     */
    public abstract void onPrepareResult(@NonNull TemplatePrepareResult result);

    public abstract void onTemplateView(@NonNull TemplateView templateView);

}
