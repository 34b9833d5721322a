/*
 * Decides where a failed mini-app prepare step leads and records entry info once app info arrives.
 * On error the base controller handles the exception first; unless it marks the error intercepted,
 * control takes one of four routes. An http degrade URL finishes preparation with that URL as the
 * start page, and any other degrade URL aborts and is opened by the environment service. Without a
 * degrade URL, an error that asks for a failure display goes to prepareFail, and otherwise a
 * formatted error page URL is used. Both overrides rely on the context and callback bound in the
 * constructor.
 */
package com.mpaas.mriver.integration.resource;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareException;
import com.alibaba.ariver.resource.content.ResourceUtils;
import com.alibaba.ariver.resource.prepare.controller.BasePrepareController;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public final class MainPrepareController extends BasePrepareController {

    /**
     * Template with the app id in %s and an int error code in %d, formatted with the default
     * locale.
     */
    private static final String APP_INFO_EMPTY_URL = "https://render.alipay.com/p/s/tinyapperror/?appId=%s&errorCode=%d";

    private static final int NORMAL_ERROR_CODE = 1001;
    private static final String TAG = "Ariver:MainPrepareController";
    private static final int DEBUG_ERROR_CODE = 50002;

    /**
     * 首次移动到下一步
     */
    private AtomicBoolean firstMoveToNext = new AtomicBoolean(true);

    public MainPrepareController(PrepareContext prepareContext, PrepareCallback prepareCallback) {
        // Binding must happen here because both overrides read context and callback, which are set
        // by this call.
        bindContext(prepareContext, prepareCallback);
    }

    @Override
    public final void moveToError(PrepareException e) {
        // The base call runs first because it may set errorIntercepted, which ends all handling in
        // this method.
        super.moveToError(e);

        if (errorIntercepted) {
            return;
        }

        if (!TextUtils.isEmpty(context.degradeUrl)) {
            RVLogger.d(TAG, "moveToError with degradeUrl: " + context.degradeUrl);
            // Plain prefix test, so both http and https URLs take this branch and finish with the
            // URL as the start page.
            if (context.degradeUrl.startsWith("http")) {
                Bundle bundle = new Bundle();

                bundle.putString("url", context.degradeUrl);

                bundle.putBoolean("startWithDegradeUrl", true);

                callback.prepareFinish(context.getPrepareData(), context.getAppModel(), bundle, context.getSceneParams());
            } else {
                // Any non-http degrade URL ends preparation and is handed to the environment
                // service to open outside this flow.
                callback.prepareAbort();

                RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);

                environmentService.openUrl(context.degradeUrl);
            }
        } else if (e.isNeedShowFail()) {

            // Reached only when there is no degrade URL, so a failure display takes priority over
            // the generic error page.
            callback.prepareFail(context.getPrepareData(), e);

        } else {
            // no degrade url: open the generic error page instead

            String tinyAppErrorUrl;
            // Dev-source launches use DEBUG_ERROR_CODE and others NORMAL_ERROR_CODE; e.g. a normal
            // launch of app 123 fills %s with 123 and %d with 1001.
            if (AppInfoScene.isDevSource(context.getStartParams())) {
                tinyAppErrorUrl = String.format(Locale.getDefault(), APP_INFO_EMPTY_URL, context.getAppId(), DEBUG_ERROR_CODE);
            } else {
                tinyAppErrorUrl = String.format(Locale.getDefault(), APP_INFO_EMPTY_URL, context.getAppId(), NORMAL_ERROR_CODE);
            }

            Bundle bundle = new Bundle();
            bundle.putString("url", tinyAppErrorUrl);
            bundle.putBoolean("startWithDegradeUrl", true);

            callback.prepareFinish(context.getPrepareData(), context.getAppModel(), bundle, context.getSceneParams());
        }
    }

    @Override
    public final void onGetAppInfo(@NonNull AppModel appModel) {
        super.onGetAppInfo(appModel);

        // Runs after the base handling, storing on the context the entry info derived from the
        // received model.
        context.setEntryInfo(ResourceUtils.getEntryInfo(appModel)); // entry info
    }
}
