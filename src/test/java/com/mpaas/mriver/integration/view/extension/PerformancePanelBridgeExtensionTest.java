package com.mpaas.mriver.integration.view.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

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

/** A mini program's bridge calls reach the app's performance panel extension through the container. */
@RunWith(RobolectricTestRunner.class)
public class PerformancePanelBridgeExtensionTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private boolean pageLoaded;

    private final Page page = new Page() {
        public Render getRender() {
            return new Render() {
                public Activity getActivity() { return activity; }
                public String getUserAgent() { return "test"; }
            };
        }
        public App getApp() {
            return new App() {
                public String getAppId() { return "2021000101"; }
                public AppContext getAppContext() { return null; }
                public Bundle getStartParams() { return new Bundle(); }
            };
        }
        public Bundle getStartParams() {
            Bundle params = new Bundle();
            params.putString("scene", "DEBUG");
            return params;
        }
        public void setPageLoaded() { pageLoaded = true; }
    };

    private JSONObject call(String api, JSONObject params) {
        JSONObject[] answer = new JSONObject[1];
        NativeCallContext call = new NativeCallContext.Builder().node(page).name(api).params(params).id("1").build();
        new DefaultApiContext(page, null).callBridgeApi(call, (result, keep) -> answer[0] = result, false);
        return answer[0];
    }

    @Test
    public void showsThePanelOverADebugVersionAndMarksThePageLoaded() {
        assertFalse(call("showPerformancePanel", new JSONObject()).containsKey("error"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        TextView panel = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertTrue(panel.getText().toString(), panel.getText().toString().contains("appId: 2021000101"));

        JSONObject loaded = new JSONObject();
        loaded.put("state", "pageLoaded");
        loaded.put("loadTime", 0);
        assertFalse(call("onAppPerfEvent", loaded).containsKey("error"));
        assertTrue(pageLoaded);
    }

    @Test
    public void anEventWithoutStateIsRefused() {
        assertEquals(2, call("onAppPerfEvent", new JSONObject()).getIntValue("error"));
        assertEquals(1, call("noSuchApi", new JSONObject()).getIntValue("error"));
    }
}
