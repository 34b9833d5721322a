package com.mpaas.mriver.integration;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.AppNode;
import com.mpaas.mriver.integration.app.NebulaAppContext;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.api.ui.fragment.RVFragment;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.integration.proxy.RVClientStarter;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.prepare.PrepareData;
import com.alibaba.ariver.resource.api.prepare.PrepareException;

/**
 * The screen that hosts a started app: it prepares the app from the "ariverStartBundle" extra, then
 * opens the app and its first page in the fragment of the client starter. Main runs in the app's
 * process, Lite in the mini-program process.
 */
public class MriverActivityBase extends FragmentActivity implements PrepareCallback {
    private static final String TAG = "MriverActivityBase";

    private App mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(ResourceIds.id.fragment_container);
        setContentView(container);
        StartClientBundle bundle = getIntent().getParcelableExtra("ariverStartBundle");
        if (bundle == null) {
            finish();
            return;
        }
        RVClientStarter starter = RVProxy.get(RVClientStarter.class);
        PrepareController controller = starter.createPrepareController(
                new PrepareContext(bundle.appId, bundle.startParams, bundle.sceneParams), this);
        if (controller == null) {
            finish();
            return;
        }
        controller.start();
    }

    public App getApp() {
        return mApp;
    }

    @Override
    public void prepareFinish(PrepareData prepareData, AppModel appModel, Bundle startParams, Bundle sceneParams) {
        App app = RVProxy.get(AppManager.class).startApp(prepareData.appId, startParams, sceneParams);
        if (appModel != null) {
            app.setData(AppModel.class, appModel);
        }
        mApp = app;
        if (app instanceof AppNode) {
            ((AppNode) app).setAppContext(new NebulaAppContext(app, this));
            String url = BundleUtils.getString(startParams, "url");
            ((AppNode) app).pushPage(url != null ? url : BundleUtils.getString(startParams, "page"), null, startParams);
        }
        Fragment fragment = RVProxy.get(RVClientStarter.class).createFragment(this, new RVAppRecord(), sceneParams);
        if (fragment instanceof RVFragment) {
            ((RVFragment) fragment).setPage(app.getActivePage());
        }
        getSupportFragmentManager().beginTransaction().replace(ResourceIds.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void prepareAbort() {
        finish();
    }

    @Override
    public void prepareFail(PrepareData prepareData, PrepareException exception) {
        RVLogger.w(TAG, "prepare failed: " + exception.getMessage());
        finish();
    }

    @Override
    public void onBackPressed() {
        if (mApp instanceof AppNode) {
            ((AppNode) mApp).backPressed();
            if (!mApp.isDestroyed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    public static class Main extends MriverActivityBase {
    }

    public static class Lite extends MriverActivityBase {
    }
}
