/*
 * Wraps one map embed view and hands its work to a target chosen at creation. onCreate asks the
 * Google map service, if one is registered in MapProxyPool, whether Google maps are enabled for
 * this page and app. It then builds a GoogleEmbedMapView or an RVEmbedMapView, binds it and
 * creates it. Every other callback forwards to that target. Each forward is guarded because
 * mTarget stays null until onCreate runs, so calls made before it return null or do nothing.
 */
package com.alibaba.ariver.commonability.map.app;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.map.MapProxyPool;
import com.alibaba.ariver.commonability.map.google.GoogleEmbedMapView;
import com.alibaba.ariver.commonability.map.google.IGoogleEmbedMapService;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CombineEmbedMapView extends BaseEmbedView {
    private static final String TAG = "CombineEmbedMapView";
    /**
     * Null until onCreate. The declared type RVEmbedMapView also holds the Google variant, so
     * every forward goes through this one field whichever map was chosen.
     */
    protected RVEmbedMapView mTarget;

    /**
     * The flag starts false and the service fills it in through the AtomicBoolean. Only what it
     * holds when this method returns counts, so with no service registered the answer is false.
     * The activity passed is null when the outer page or its render is missing.
     */
    public boolean checkGoogleMapEnabled() {
        AtomicBoolean atomicBoolean = new AtomicBoolean();
        IGoogleEmbedMapService iGoogleEmbedMapService = MapProxyPool.INSTANCE.googleEmbedMapService.get();
        if (iGoogleEmbedMapService != null) {
            Page page = mOuterPage;
            String appId = null;
            if (mOuterApp != null) {
                appId = mOuterApp.getAppId();
            }
            iGoogleEmbedMapService.checkGoogleMapEnabled((mOuterPage == null || mOuterPage.getRender() == null) ? null : mOuterPage.getRender().getActivity(), page, appId, atomicBoolean);
        }
        return atomicBoolean.get();
    }

    public Bitmap getSnapshot() {
        if (this.mTarget != null) {
            return this.mTarget.getSnapshot();
        }
        return null;
    }

    /**
     * Before onCreate there is no target and the type is null.
     */
    public String getType() {
        if (this.mTarget != null) {
            return this.mTarget.getType();
        }
        return null;
    }

    /**
     * Returns null if called before onCreate, since there is then no target to build the view.
     */
    @Override
    public View getView(int width, int height, String viewId, String type, Map<String, String> params) {
        if (this.mTarget != null) {
            return this.mTarget.getView(width, height, viewId, type, params);
        }
        return null;
    }

    public void onAttachedToWebView() {
        if (this.mTarget != null) {
            this.mTarget.onAttachedToWebView();
        }
    }

    @Override
    public void onCreate(Map<String, String> map) {
        super.onCreate(map);
        RVLogger.d(TAG, "onCreate");
        // The selection is made once per onCreate and is not revisited while this view lives.
        this.mTarget = checkGoogleMapEnabled() ? new GoogleEmbedMapView() : new RVEmbedMapView();
        // The target works for this view's page under this view's id.
        this.mTarget.bind(mOuterPage, mViewId);
        this.mTarget.onCreate(map);
    }

    @Override
    public void onDestroy() {
        // The target is destroyed before the base class tears this view down.
        if (this.mTarget != null) {
            this.mTarget.onDestroy();
        }
        super.onDestroy();
    }

    public void onDetachedToWebView() {
        if (this.mTarget != null) {
            this.mTarget.onDetachedToWebView();
        }
    }

    public void onEmbedViewVisibilityChanged(int visibility) {
        if (this.mTarget != null) {
            this.mTarget.onEmbedViewVisibilityChanged(visibility);
        }
    }

    public void onReceivedMessage(String action, JSONObject jSONObject, BridgeCallback bridgeCallback) {
        if (this.mTarget != null) {
            this.mTarget.onReceivedMessage(action, jSONObject, bridgeCallback);
        }
    }

    public void onReceivedRender(JSONObject jSONObject, BridgeCallback bridgeCallback) {
        if (this.mTarget != null) {
            this.mTarget.onReceivedRender(jSONObject, bridgeCallback);
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.mTarget != null) {
            this.mTarget.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    public void onWebViewPause() {
        if (this.mTarget != null) {
            this.mTarget.onWebViewPause();
        }
    }

    public void onWebViewResume() {
        if (this.mTarget != null) {
            this.mTarget.onWebViewResume();
        }
    }

    public void triggerPreSnapshot() {
        if (this.mTarget != null) {
            this.mTarget.triggerPreSnapshot();
        }
    }
}
