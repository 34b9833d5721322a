/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * Runs the prepare steps in order around the host's interceptors; the app info comes from the context or the container's storage (no app-info server here).
 */
package com.alibaba.ariver.resource.prepare.controller;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.prepare.PrepareException;
import com.alibaba.ariver.resource.api.prepare.PrepareStatus;
import com.alibaba.ariver.resource.api.prepare.PrepareStep;
import com.alibaba.ariver.resource.api.prepare.RVPrepareStateProxy;
import com.alibaba.ariver.resource.api.prepare.StepInterceptor;
import com.alibaba.ariver.resource.api.prepare.StepType;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;

import java.util.ArrayList;
import java.util.List;

public class BasePrepareController implements PrepareController {
    protected PrepareContext context;
    protected PrepareCallback callback;
    protected boolean errorIntercepted;
    private List<StepInterceptor> interceptors = new ArrayList<>();

    protected void bindContext(PrepareContext context, PrepareCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setInterceptors(List<StepInterceptor> interceptors) {
        this.interceptors = interceptors == null ? new ArrayList<StepInterceptor>() : interceptors;
    }

    @Override
    public void start() {
        for (StepInterceptor interceptor : interceptors) {
            interceptor.init(context, callback);
        }
        for (StepType type : StepType.values()) {
            PrepareStep step = new PrepareStep(type);
            for (StepInterceptor interceptor : interceptors) {
                if (interceptor.before(step, this)) {
                    return;
                }
            }
            if (type == StepType.UPDATE && !update()) {
                return;
            }
            notifyStatus(type.ordinal() + 1);
            for (StepInterceptor interceptor : interceptors) {
                if (interceptor.after(step, this)) {
                    return;
                }
            }
        }
        notifyStatus(PrepareStatus.FINISH);
        callback.prepareFinish(context.getPrepareData(), context.getAppModel(), context.getStartParams(), context.getSceneParams());
    }

    private boolean update() {
        AppModel appModel = context.getAppModel();
        if (appModel == null) {
            appModel = AppInfoStorage.getInstance().getAppInfo(AppInfoQuery.make(context.getAppId()));
        }
        if (appModel == null) {
            moveToError(new PrepareException("1", "no app info for " + context.getAppId()));
            return false;
        }
        onGetAppInfo(appModel);
        return true;
    }

    private void notifyStatus(int step) {
        RVPrepareStateProxy proxy = RVProxy.get(RVPrepareStateProxy.class);
        if (proxy != null) {
            PrepareStatus status = new PrepareStatus();
            status.step = step;
            status.startParams = context.getStartParams();
            proxy.notifyStatus(context.getAppModel(), status);
        }
    }

    @Override
    public void moveToError(PrepareException exception) {
        for (StepInterceptor interceptor : interceptors) {
            if (interceptor.onError(exception, this)) {
                errorIntercepted = true;
            }
        }
    }

    @Override
    public void onGetAppInfo(AppModel appModel) {
        context.setAppModel(appModel);
        for (StepInterceptor interceptor : interceptors) {
            interceptor.onGetAppInfo(appModel);
        }
    }
}
