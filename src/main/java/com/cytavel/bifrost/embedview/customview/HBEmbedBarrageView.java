/*
 * Wraps the barrage view for the mini-program embed-view interface. getView builds one
 * HBCustomBarrageView on first use and reuses it at each requested size. onReceivedRender only
 * acknowledges success, and onReceivedMessage feeds barrage data to the view and binds it to a
 * live player. The context saved in onCreate is used when getView creates the view, and
 * onReceivedMessage needs getView to have run first, because mCustomBarrageView is created only
 * there.
 */
package com.cytavel.bifrost.embedview.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.video.h5.live.MRLivePlayerHelper;
import com.mpaas.mriver.integration.embed.IMREmbedView;

import java.util.Map;

public class HBEmbedBarrageView implements IMREmbedView {

    private Context mContext;
    private Page mPage;
    private HBCustomBarrageView mCustomBarrageView;

    @Override
    public void onAttachedToWebView() {

    }

    @Override
    public void onDetachedToWebView() {

    }

    @Override
    public void onWebViewPause() {

    }

    @Override
    public void onWebViewResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onCreate(Context context, Page page, IEmbedView iEmbedView) {
        mContext = context;
        mPage = page;
    }

    @Override
    public void onReceivedRender(JSONObject jsonObject, BridgeCallback bridgeCallback) {
        Log.i("EmneCustomV", "onReceivedRender: " + jsonObject);
        notifySuccess(bridgeCallback);
    }

    @Override
    public void initElementId(String s) {

    }

    @Override
    public View getView(int width, int height, String onLayer, String aboveLayer, Map<String, String> extraData) {
        Log.i("EmneCustomV", "getView: " + mCustomBarrageView+ " " + onLayer + " " + aboveLayer + " " + extraData);
        // Later calls keep the same instance and only replace its layout params with the new width
        // and height.
        if (mCustomBarrageView == null){
            mCustomBarrageView = new HBCustomBarrageView(mContext);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        mCustomBarrageView.setLayoutParams(layoutParams);
        return mCustomBarrageView;
    }

    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {

    }

    @Override
    public void onReceivedMessage(String message, JSONObject jsonObject, BridgeCallback bridgeCallback) {
        Log.i("EmneCustomV", "onReceivedMessage: " + message);
        // The message name is matched ignoring case, and only the "bindLivePlayer" action is
        // handled; any other action is ignored.
        if ("mpaasCustomEvent".equalsIgnoreCase(message)){
            String actionType = jsonObject.getString("actionType");
            if (TextUtils.equals(actionType,"bindLivePlayer")){
                JSONObject data = jsonObject.getJSONObject("data");
                JSONArray barrages = data.getJSONArray("barrages");
                // Barrages are appended even when no player id is given, in which case the view is
                // simply not bound.
                mCustomBarrageView.setData(barrages);
                String livePlayerId = data.getString("id");
                if (!TextUtils.isEmpty(livePlayerId))
                    MRLivePlayerHelper.bind(livePlayerId,mCustomBarrageView);
            }
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Checks for null, so callers may pass no callback and nothing is sent.
     */
    public void notifySuccess(BridgeCallback bridgeCallback) {
        if (bridgeCallback != null) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
        }
    }
}
