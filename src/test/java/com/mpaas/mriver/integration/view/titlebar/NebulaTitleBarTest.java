package com.mpaas.mriver.integration.view.titlebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.cytavel.bifrost.CytaVelTinyMenuPopupWindow;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.cytavel.gateway.GatewayTestSetup;
import com.mpaas.mriver.integration.MriverActivityBase;
import com.mpaas.mriver.integration.view.extension.PerformancePanelBridgeExtension;
import com.mpaas.mriver.integration.view.menu.TinyMenuItemData;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A mini program opened from its link gets the title bar of MRViewFactory; its capsule opens the menu panel or closes the app. */
@RunWith(RobolectricTestRunner.class)
public class NebulaTitleBarTest {
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        RVProxy.get(AppManager.class).getAppStack().clear();
        PerformancePanelBridgeExtension.setPanelShowingStatus(false);
    }

    @After
    public void tearDown() {
        PerformancePanelBridgeExtension.setPanelShowingStatus(false);
    }

    private MriverActivityBase.Main open(String appId) {
        AppModel model = new AppModel();
        model.setAppId(appId);
        AppInfoModel info = new AppInfoModel();
        info.setName("Demo");
        info.setVersion("1.0.0");
        model.setAppInfoModel(info);
        AppInfoStorage.getInstance().saveAppInfo(model);
        assertTrue(BiFrostServiceManager.getBiFrostService().isBifrostUrl(context,
                "mpaas://platformapi/startapp?appId=" + appId + "&defaultTitle=Orders&scene=DEBUG", 0, null, null));
        Intent intent = shadowOf(context).getNextStartedActivity();
        MriverActivityBase.Main activity = Robolectric.buildActivity(MriverActivityBase.Main.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theMenuButtonShowsTheMenuPanelWhoseItemsRunTheirActions() throws InterruptedException {
        MriverActivityBase.Main activity = open("2021030");
        TitleBar bar = activity.getApp().getActivePage().getPageContext().getTitleBar();
        assertTrue(bar instanceof NebulaTitleBar);
        assertEquals("Orders", bar.getTitle());
        assertEquals("Orders", ((TextView) activity.findViewById(cn.com.zrent.app.R.id.mriver_title_text)).getText().toString());

        activity.findViewById(cn.com.zrent.app.R.id.mriver_option_menu_more).performClick();
        GatewayTestSetup.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CytaVelTinyMenuPopupWindow
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof CytaVelTinyMenuPopupWindow);
        assertTrue(menu.isShowing());
        assertEquals("Demo - 1.0.0", ((TextView) menu.findViewById(cn.com.zrent.app.R.id.menu_title)).getText().toString());

        ViewGroup row = (ViewGroup) ((ViewGroup) menu.findViewById(cn.com.zrent.app.R.id.menu_area)).getChildAt(0);
        View performance = row.getChildAt(0);
        assertEquals("OPEN_PERFORMANCE_ID", ((TinyMenuItemData) performance.getTag()).getMid());
        performance.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PerformancePanelBridgeExtension.wasShowing());
    }

    @Test
    public void theCloseButtonExitsTheApp() {
        MriverActivityBase.Main activity = open("2021031");
        App app = activity.getApp();
        View close = activity.findViewById(cn.com.zrent.app.R.id.mriver_option_menu_close);
        assertNotNull(close);
        assertFalse(app.isDestroyed());
        close.performClick();
        assertTrue(app.isDestroyed());
    }
}
