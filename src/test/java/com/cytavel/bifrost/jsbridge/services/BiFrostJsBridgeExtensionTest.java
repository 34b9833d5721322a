package com.cytavel.bifrost.jsbridge.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.common.bridge.DefaultApiContext;
import com.alibaba.fastjson.JSONObject;
import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.abtest.core.config.HelloABTestConfig;
import com.cytavel.atlas.application.AmapLocationPrivacy;
import com.cytavel.map.location.DeviceFix;
import com.cytavel.map.location.amap.HLAmapLocationManager;
import com.cytavel.map.location.amap.impl.HLAmapLocationManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** A mini program's own js apis ("notificationSetting", "login", "getLocation") reach the app's plugins through the container's bridge. */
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
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    /** The map part keeps its last fix, and the ab test its instance, for the whole process. */
    @Before
    @After
    public void forgetTheFixAndTheAbTest() throws Exception {
        Field impl = HLAmapLocationManager.class.getDeclaredField("impl");
        impl.setAccessible(true);
        Field lastLocation = HLAmapLocationManagerImpl.class.getDeclaredField("lastLocation");
        lastLocation.setAccessible(true);
        lastLocation.set(impl.get(null), null);
        Field abTest = CytaVelAbTest.class.getDeclaredField("INSTANCE");
        abTest.setAccessible(true);
        abTest.set(null, null);
    }

    @Test
    public void getLocationAnswersTheDevicesFix() {
        Application app = RuntimeEnvironment.getApplication();
        CytaVelAbTest.init(app, new HelloABTestConfig());
        AmapLocationPrivacy.register(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceFix.give(app, 31.2304, 121.4737);

        JSONObject answer = call(page(activity), "getLocation", new JSONObject());
        assertTrue(answer.getBooleanValue("success"));
        assertEquals(31.2304, answer.getDoubleValue("latitude"), 1e-9);
        assertEquals(121.4737, answer.getDoubleValue("longitude"), 1e-9);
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
