/*
 * Hosts a map inside a web page as an embedded view by driving an H5MapContainer. The container is
 * built when the object is constructed: from an MRiverMapAdapter if one is registered with
 * RVProxy, otherwise as a plain H5MapContainer. onCreate wires it to the page, its activity and
 * this view's id, and registers it with MRiverMapHelper. Afterwards, lifecycle, render and message
 * calls are passed to the container, with bridge callbacks wrapped in RVContextCallback.
 */
package com.alibaba.ariver.commonability.map.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.commonability.map.adapter.MRiverMapAdapter;
import com.alibaba.ariver.commonability.map.adapter.MRiverMapHelper;
import com.alibaba.ariver.commonability.map.app.bridge.RVContextCallback;
import com.alibaba.ariver.commonability.map.app.bridge.RVPageCallback;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedPerformance;
import com.alibaba.ariver.engine.api.embedview.IEmbedPerformanceReporter;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class RVEmbedMapView extends BaseEmbedView implements IEmbedPerformance {
    private static final String TAG = "RVEmbedMapView";
    private static final String TYPE_MAP = "map";
    /**
     * Set on the first getView and never cleared, so later calls restore the existing view instead
     * of building a new one.
     */
    private boolean mGetViewInvoked;
    /**
     * Initialized during construction, before onCreate, so the field is never null when later
     * methods use it.
     */
    protected H5MapContainer mMapContainer = createMapContainer();

    public H5MapContainer createMapContainer() {
        H5MapContainer h5MapContainer = null;
        MRiverMapAdapter mRiverMapAdapter = RVProxy.get(MRiverMapAdapter.class);
        if (mRiverMapAdapter != null) {
            h5MapContainer = mRiverMapAdapter.createMapContainer();
        }
        // An adapter that returns null is treated the same as no adapter.
        return h5MapContainer != null ? h5MapContainer : new H5MapContainer();
    }

    public H5MapContainer getMapContainer() {
        return this.mMapContainer;
    }

    /**
     * Returns whatever the container last saved as its pre-snapshot; triggerPreSnapshot asks the
     * container to take one.
     */
    public Bitmap getSnapshot() {
        return this.mMapContainer.getPreSnapshot();
    }

    public String getType() {
        return TYPE_MAP;
    }

    @Override
    public View getView(int width, int height, String viewId, String type, Map<String, String> params) {
        RVLogger.d(TAG, "getView width " + width + " height " + height + " viewId " + viewId);
        // For example, a first call with 300 by 200 goes to getView, while a second call after a
        // resize to 300 by 400 goes to restoreView with the new size and params.
        if (this.mGetViewInvoked) {
            return this.mMapContainer.restoreView(width, height, params);
        }
        this.mGetViewInvoked = true;
        return this.mMapContainer.getView(width, height, params);
    }

    public boolean isInterceptParentTouchEvent() {
        return this.mMapContainer.isInterceptParentTouchEvent();
    }

    public void onAttachedToWebView() {
        RVLogger.d(TAG, "onAttachedToWebView");
        this.mMapContainer.onAttached();
    }

    @Override
    public void onCreate(Map<String, String> map) {
        super.onCreate(map);
        if (this.mOuterPage != null) {
            RVLogger.d(TAG, this.mOuterPage.getRender().getUserAgent());
        }
        // Without an outer page, the container is created with a null activity and a null page.
        Activity activity = null;
        if (this.mOuterPage != null) {
            activity = this.mOuterPage.getRender().getActivity();
        }
        // The callback and element id are set before the container's onCreate so they are in place
        // when it runs. Registration with MRiverMapHelper comes last, after the container is
        // created.
        this.mMapContainer.setExtraJsCallback(new RVPageCallback(this.mOuterPage));
        this.mMapContainer.setElementId(this.mViewId);
        this.mMapContainer.onCreate(activity, this.mOuterPage);
        MRiverMapHelper.bind(this.mViewId, this.mMapContainer, this.mOuterPage);
    }

    @Override
    public void onDestroy() {
        RVLogger.d(TAG, "onDestroy");
        this.mMapContainer.onDestroy();
        super.onDestroy();
    }

    public void onDetachedToWebView() {
        RVLogger.d(TAG, "onDetachedToWebView");
        this.mMapContainer.onDetached();
    }

    public void onEmbedViewVisibilityChanged(int visibility) {
        // Visibility changes are only logged; the container is not told about them.
        RVLogger.d(TAG, "onEmbedViewVisibilityChanged: " + String.valueOf(visibility));
    }

    public void onReceivedMessage(String action, JSONObject jSONObject, BridgeCallback bridgeCallback) {
        this.mMapContainer.onReceivedMessage(action, jSONObject, new RVContextCallback(bridgeCallback));
    }

    public void onReceivedRender(JSONObject jSONObject, BridgeCallback bridgeCallback) {
        this.mMapContainer.onReceivedRender(jSONObject, new RVContextCallback(bridgeCallback));
    }

    /**
     * Permission results are ignored by this view.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onWebViewPause() {
        RVLogger.d(TAG, "onWebViewPause");
        this.mMapContainer.onPause();
    }

    public void onWebViewResume() {
        RVLogger.d(TAG, "onWebViewResume");
        this.mMapContainer.onResume();
    }

    public void setPerformanceReporter(IEmbedPerformanceReporter iEmbedPerformanceReporter) {
        this.mMapContainer.renderController.setPerformanceReporter(iEmbedPerformanceReporter);
    }

    public void triggerPreSnapshot() {
        this.mMapContainer.triggerPreSnapshot();
    }
}
