/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * Runs an app inside a host's own screen (embedded): prepares it with the host's prepare
 * controller, starts it in the host's app context and attaches its first page to the host's page
 * context; the host hands on its lifecycle and keys.
 */
package com.alibaba.ariver.app.view;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.prepare.PrepareData;
import com.alibaba.ariver.resource.api.prepare.PrepareException;

public abstract class EmbedViewHelper implements PrepareCallback {
    private final FragmentActivity activity;
    private App app;

    public EmbedViewHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public abstract PrepareController createPrepareController(PrepareContext prepareContext, PrepareCallback prepareCallback);

    public abstract EmbedAppContext createAppContext(App app, FragmentActivity activity);

    public App getApp() {
        return app;
    }

    public void renderView(String appId, Bundle startParams, Bundle sceneParams) {
        createPrepareController(new PrepareContext(appId, startParams, sceneParams), this).start();
    }

    @Override
    public void prepareFinish(PrepareData prepareData, AppModel appModel, Bundle startParams, Bundle sceneParams) {
        app = RVProxy.get(AppManager.class).startApp(prepareData.appId, startParams, sceneParams);
        EmbedAppContext appContext = createAppContext(app, activity);
        if (app instanceof AppNode) {
            ((AppNode) app).setAppContext(appContext);
            String url = BundleUtils.getString(startParams, "url");
            ((AppNode) app).pushPage(url != null ? url : BundleUtils.getString(startParams, "page"), new Bundle(), startParams);
        }
        EmbedPageContext pageContext = appContext.createPageContext();
        if (pageContext != null) {
            pageContext.attachPage(app.getActivePage());
        }
    }

    @Override
    public void prepareAbort() {
        RVLogger.d("EmbedViewHelper", "prepare aborted");
    }

    @Override
    public void prepareFail(PrepareData prepareData, PrepareException exception) {
        RVLogger.w("EmbedViewHelper", "prepare failed: " + exception.getMessage());
    }

    /** The back key goes to the app's page; other keys are not taken. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && app instanceof AppNode && !app.isDestroyed()) {
            ((AppNode) app).backPressed();
            return true;
        }
        return false;
    }

    public void onDestroy() {
        if (app != null) {
            app.exit();
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onUserInteraction() {
    }

    public void onUserLeaveHint() {
    }
}
