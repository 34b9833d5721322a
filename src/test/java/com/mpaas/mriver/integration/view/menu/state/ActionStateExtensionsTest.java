package com.mpaas.mriver.integration.view.menu.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.common.bridge.DefaultApiContext;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A mini program's location call lights the menu's "using location" state until its answer fails. */
@RunWith(RobolectricTestRunner.class)
public class ActionStateExtensionsTest {

    private final Page page = new Page() {
        public Render getRender() {
            return new Render() {
                public Activity getActivity() { return null; }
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

    @Test
    public void aFailedLocationCallTurnsTheStateOnThenOff() {
        List<String> tips = new ArrayList<>();
        TinyAppActionStatePoint states = ExtensionPoint.as(TinyAppActionStatePoint.class).node(page).create();
        states.registerStateListener(page, state ->
                tips.add(state == null ? null : state.getTips(RuntimeEnvironment.getApplication().getResources())));

        NativeCallContext call = new NativeCallContext.Builder().node(page).name("getLocation").params(new JSONObject()).id("1").build();
        new DefaultApiContext(page, null).callBridgeApi(call, null, false);

        assertEquals(2, tips.size());
        assertEquals("正在使用你的位置信息", tips.get(0));
        assertNull(tips.get(1));
        assertNull(states.getCurrentState(page));
    }

    @Test
    public void anActionStaysOnWhileAnySubActionIs() {
        TinyAppActionStateController controller = new TinyAppActionStateController();
        controller.setStateOn("bluetooth", "discoverDevice");
        controller.setStateOn("bluetooth", "connectDevice");
        controller.setStateOff("bluetooth", "discoverDevice");
        assertEquals("bluetooth", controller.getCurrentState().getAction());
        controller.setStateOn("record", "");
        assertEquals("record", controller.getCurrentState().getAction());
        controller.removeAction("record");
        assertEquals("bluetooth", controller.getCurrentState().getAction());
    }
}
