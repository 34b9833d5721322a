package com.cytavel.bifrost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.common.bridge.DefaultApiContext;
import com.alibaba.fastjson.JSONObject;
import com.cytavel.platform.scan.v3.HLScan;
import com.cytavel.platform.scan.internal.autoscan.pure.PureScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A mini program's "scan" call reaches the app's scanner through the container and is answered when it closes. */
@RunWith(RobolectricTestRunner.class)
public class BifrostScanBridgeExtensionTest {

    private Page page(Activity activity) {
        return new Page() {
            public Render getRender() {
                return new Render() {
                    public Activity getActivity() { return activity; }
                    public String getUserAgent() { return "test"; }
                };
            }
            public App getApp() {
                return new App() {
                    public String getAppId() { return "2021000102"; }
                    public AppContext getAppContext() { return null; }
                    public Bundle getStartParams() { return new Bundle(); }
                };
            }
            public Bundle getStartParams() { return new Bundle(); }
            public void setPageLoaded() { }
        };
    }

    private JSONObject[] scan(Page page, String type) {
        JSONObject[] answer = new JSONObject[1];
        JSONObject params = new JSONObject();
        params.put("type", type);
        NativeCallContext call = new NativeCallContext.Builder().node(page).name("scan").params(params).id("1").build();
        new DefaultApiContext(page, null).callBridgeApi(call, (result, keep) -> answer[0] = result, false);
        return answer;
    }

    @Test
    public void opensTheScannerAndAnswersItsCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject[] answer = scan(page(activity), "qrCode");
        assertEquals(PureScanActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        HLScan.INSTANCE.notifyResult(activity, "HB123");
        assertEquals("HB123", answer[0].getString("code"));
        assertEquals("HB123", answer[0].getString("qrCode"));
        assertFalse(answer[0].containsKey("barCode"));
    }

    @Test
    public void aScanWithoutATypeIsAnsweredWithItsBarCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject[] answer = scan(page(activity), null);

        HLScan.INSTANCE.notifyResult(activity, "HB123");
        assertEquals("HB123", answer[0].getString("code"));
        assertEquals("HB123", answer[0].getString("barCode"));
    }

    @Test
    public void aCancelAndAMissingActivityAnswerTheirErrors() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject[] cancelled = scan(page(activity), "barCode");
        HLScan.INSTANCE.notifyCancel(activity);
        assertEquals(10, cancelled[0].getIntValue("error"));

        assertEquals(11, scan(page(null), "barCode")[0].getIntValue("error"));
    }
}
