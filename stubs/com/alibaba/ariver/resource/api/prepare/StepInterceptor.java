/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.resource.api.prepare;

import com.alibaba.ariver.resource.api.models.AppModel;

/** Hooks around each prepare step: returning true from before/after/onError takes the run over. */
public interface StepInterceptor {
    void init(PrepareContext context, PrepareCallback callback);

    void onGetAppInfo(AppModel appModel);

    boolean before(PrepareStep step, PrepareController controller);

    boolean after(PrepareStep step, PrepareController controller);

    boolean onError(PrepareException exception, PrepareController controller);
}
