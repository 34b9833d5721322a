package com.mpaas.mriver.integration.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.EmbedType;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.point.dialog.AgreementConfirmPoint;
import com.alibaba.ariver.app.api.point.dialog.CreateDialogParam;
import com.alibaba.ariver.app.api.point.dialog.DialogPoint;
import com.alibaba.ariver.app.api.ui.PageContainer;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.common.bridge.DefaultApiContext;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antui.dialog.AUNoticeDialog;
import com.mpaas.mriver.engine.extensions.page.PageFinishedContext;
import com.mpaas.mriver.engine.extensions.page.PageFinishedPoint;
import com.mpaas.mriver.engine.extensions.page.ReceivedTitlePoint;
import com.mpaas.mriver.integration.view.content.BasePageContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The app's page extensions as the container calls them: title, web content (pull to refresh) and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PageExtensionsTest {
    private Activity activity;
    private RVConfigService saved;
    private final String[] title = new String[1];
    private BasePageContainer container;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new BasePageContainer(activity, null, null);
        saved = RVProxy.get(RVConfigService.class);
    }

    @After
    public void tearDown() {
        RVProxy.set(RVConfigService.class, saved);
    }

    private Page page(EmbedType embedType) {
        return new Page() {
            public Render getRender() { return null; }
            public App getApp() {
                return new App() {
                    public String getAppId() { return "2021000201"; }
                    public AppContext getAppContext() { return null; }
                    public Bundle getStartParams() { return new Bundle(); }
                };
            }
            public Bundle getStartParams() { return new Bundle(); }
            public void setPageLoaded() { }
            public EmbedType getEmbedType() { return embedType; }
            public PageContext getPageContext() {
                return new PageContext() {
                    public Activity getActivity() { return activity; }
                    public TitleBar getTitleBar() { return (t, sub, image, desc, fromJS) -> title[0] = t; }
                    public PageContainer getPageContainer() { return container; }
                };
            }
        };
    }

    private JSONObject call(Page page, String name, JSONObject params) {
        JSONObject[] answer = new JSONObject[1];
        NativeCallContext call = new NativeCallContext.Builder().node(page).name(name).params(params).id("1").build();
        new DefaultApiContext(page, null).callBridgeApi(call, (result, keep) -> answer[0] = result, false);
        ShadowLooper.idleMainLooper();
        return answer[0];
    }

    @Test
    public void theReceivedTitleShowsUnlessThePageIsAMiniEmbed() {
        ExtensionPoint.as(ReceivedTitlePoint.class).node(page(EmbedType.NO)).create().onReceivedTitle("t", "Ride");
        assertEquals("Ride", title[0]);
        ExtensionPoint.as(ReceivedTitlePoint.class).node(page(EmbedType.MINI)).create().onReceivedTitle("t", "Other");
        assertEquals("Ride", title[0]);
    }

    @Test
    public void pullDownRefreshStartsOnlyWhenAllowedAndEndsWhenThePageFinishes() {
        Page page = page(EmbedType.NO);
        call(page, "startPullDownRefresh", new JSONObject());
        assertFalse(container.isRefreshing());

        call(page, "setCanPullDown", new JSONObject());
        call(page, "startPullDownRefresh", new JSONObject());
        assertTrue(container.isRefreshing());

        ExtensionPoint.as(PageFinishedPoint.class).node(page).create().onPageFinish(new PageFinishedContext());
        assertFalse(container.isRefreshing());

        JSONObject error = call(page, "setBackgroundTextStyle", new JSONObject());
        assertEquals(2, error.getIntValue("error"));
        assertEquals("textStyle 不能为空", error.getString("errorMessage"));
    }

    @Test
    public void aPageDialogAnswersItsButtonsAndAgreementLinksNeedTheConfiguredPattern() {
        CreateDialogParam param = new CreateDialogParam("Title", "Message", "OK", "Cancel");
        int[] clicked = {-1};
        param.positiveListener = (dialog, which) -> clicked[0] = which;
        Dialog dialog = ExtensionPoint.as(DialogPoint.class).create().createDialog(activity, param);
        dialog.show();
        ((AUNoticeDialog) dialog).getPositiveButton().performClick();
        assertEquals(0, clicked[0]);
        assertFalse(dialog.isShowing());

        AgreementConfirmPoint agreement = ExtensionPoint.as(AgreementConfirmPoint.class).create();
        assertFalse(agreement.hasPermission(null, "https://example.com/agreement"));
        RVProxy.set(RVConfigService.class, (key, def) -> "ta_agreementUrlRegex".equals(key) ? "[\"^https://example\\\\.com/\"]" : def);
        assertTrue(agreement.hasPermission(null, "https://example.com/agreement"));
        assertFalse(agreement.hasPermission(null, "https://other.com/agreement"));
    }
}
