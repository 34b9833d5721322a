package com.mpaas.mriver.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.mpaas.mriver.integration.app.MRApp;
import com.mpaas.mriver.integration.page.MRPage;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** A mini program started through the container: the app's start client proxy, prepare chain, app factory and interceptors. */
@RunWith(RobolectricTestRunner.class)
public class MriverStartTest {
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        RVProxy.get(AppManager.class).getAppStack().clear();
    }

    private ActivityController<MriverActivityBase.Main> start(String appId, Bundle startParams) {
        assertSame(MriverActivityBase.Main.class, RVMain.startApp(context, appId, startParams, new Bundle()));
        Intent intent = shadowOf(context).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(MriverActivityBase.Main.class, intent).setup();
    }

    @Test
    public void anAppWithoutAppInfoOpensTheErrorPage() {
        Bundle startParams = new Bundle();
        startParams.putString("page", "pages/index");
        MriverActivityBase.Main activity = start("2021001", startParams).get();

        App app = RVProxy.get(AppManager.class).findTopAppById("2021001");
        assertTrue(app instanceof MRApp);
        assertSame(app, activity.getApp());
        assertEquals("WEB_H5", app.getAppType());
        assertFalse(app.getStartParams().getBoolean("isTinyApp", true));
        assertNotNull(app.getStartParams().getString("startupTimings"));
        assertTrue(app.getActivePage() instanceof MRPage);
        assertEquals("https://render.alipay.com/p/s/tinyapperror/?appId=2021001&errorCode=1001", app.getActivePage().getPageURI());
    }

    @Test
    public void backClosesThePageUnlessThePageKeepsIt() {
        MriverActivityBase.Main activity = start("2021002", new Bundle()).get();
        MRPage page = (MRPage) activity.getApp().getActivePage();
        page.getInterceptorList().add(() -> true);
        activity.onBackPressed();
        assertFalse(activity.getApp().isDestroyed());

        page.getInterceptorList().clear();
        activity.onBackPressed();
        assertTrue(activity.getApp().isDestroyed());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAppWhosePluginsAreNotAvailableFailsToStart() {
        AppModel model = new AppModel();
        model.setAppId("2021003");
        AppInfoModel info = new AppInfoModel();
        info.setName("Demo");
        PluginModel plugin = new PluginModel();
        plugin.setAppId("2021999");
        info.setPlugins(Collections.singletonList(plugin));
        model.setAppInfoModel(info);
        AppInfoStorage.getInstance().saveAppInfo(model);

        MriverActivityBase.Main activity = start("2021003", new Bundle()).get();
        assertTrue(activity.isFinishing());
        assertEquals(null, RVProxy.get(AppManager.class).findTopAppById("2021003"));
    }
}
