package com.cytavel.bifrost.jsbridge.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.common.bridge.DefaultApiContext;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A mini program's own js apis ("notificationSetting", "login") reach the app's plugins through the container's bridge. */
@RunWith(RobolectricTestRunner.class)
public class BiFrostJsBridgeExtensionTest {

    private Page page(Activity activity) {
        return new Page() {
            public Render getRender() {
                return activity == null ? null : new Render() {
                    public Activity getActivity() { return activity; }
                    public String getUserAgent() { return "test"; }
                };
            }
            public App getApp() {
                return new App() {
                    public String getAppId() { return "2021000103"; }
                    public AppContext getAppContext() { return null; }
                    public Bundle getStartParams() { return new Bundle(); }
                };
            }
            public Bundle getStartParams() { return new Bundle(); }
            public void setPageLoaded() { }
        };
    }

    private JSONObject call(Page page, String api, JSONObject params) {
        JSONObject[] answer = new JSONObject[1];
        NativeCallContext call = new NativeCallContext.Builder().node(page).name(api).params(params).id("1").build();
        new DefaultApiContext(page, null).callBridgeApi(call, (result, keep) -> answer[0] = result, false);
        return answer[0];
    }

    @Test
    public void theNotificationPluginAnswersWhetherNotificationsAreOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject params = new JSONObject();
        params.put("method", "getNotificationPerssion");
        JSONObject answer = call(page(activity), "notificationSetting", params);
        assertTrue(answer.getBooleanValue("success"));
        assertEquals("通知权限已开启", answer.getString("message"));
    }

    @Test
    public void aPageOffTheScreenIsAnsweredWithAnError() {
        assertEquals(11, call(page(null), "login", new JSONObject()).getIntValue("error"));
    }
}
