/*
 * Exposes the "Share" bridge namespace, which lets a page configure or trigger native sharing and
 * answers through the call's callback id. Each handler maps the call's JSON model to a share
 * model. It passes that model to the host when the host implements HybridShareBehavior, and
 * otherwise to a ShareAdapter that is built on first use and destroyed in onDestroy. Any exception
 * in a handler is printed and fails the callback.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.text.TextUtils;

import com.carkey.hybrid.BaseHybridService;
import com.carkey.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.bifrost.ShareAdapter;
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.ShareUBTInfo;
import com.cytavel.bundlelibrary.share.callback.JsShareCallback;
import com.cytavel.bundlelibrary.web.behavior.HybridShareBehavior;
import com.cytavel.publicbundle.utils.JsonUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@HybridService(name = "Share")
public class HybridShareService extends BaseHybridService {
    /**
     * Null until getShareAdapter first builds it.
     */
    public ShareAdapter shareAdapter;

    /**
     * Host first, adapter as fallback, so ShareAdapter must itself be a HybridShareBehavior.
     */
    public final HybridShareBehavior getShareBehavior() {
        if (getHost().getHostObject() instanceof HybridShareBehavior) {
            return (HybridShareBehavior) getHost().getHostObject();
        } else {
            return getShareAdapter();
        }
    }

    public final ShareAdapter getShareAdapter() {
        if (null == this.shareAdapter) {
            this.shareAdapter = new ShareAdapter(this.getActivity(), this.getWebView());
            this.shareAdapter.init();
        }
        return this.shareAdapter;
    }

    @HybridMethod
    public void initDirectShare(JsCallProto jsCallProto) {
        try {
            String model = jsCallProto.getModel();
            DirectSharePro directSharePro = JsonUtils.fromJson(model, DirectSharePro.class);
            // A malformed model makes attachUbtData throw JSONException, which ends in
            // callbackFail. A null share model with ubtData present is replaced by a new
            // DirectSharePro.
            directSharePro = attachUbtData(model, directSharePro);
            if (null != directSharePro) {
                this.getShareBehavior().initDirectShare(directSharePro);
            }
            // Answers OK even when nothing was mapped and no share was set up.
            getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
        } catch (Exception e) {
            e.printStackTrace();
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }
    }

    @HybridMethod
    public void directItemShare(JsCallProto jsCallProto) {
        try {
            DirectSharePro directSharePro = JsonUtils.fromJson(jsCallProto.getModel(), DirectSharePro.class);
            if (null != directSharePro) {
                // Tap type 8 shares through shareWithCallback with an empty JsShareCallback, and
                // this method sends no callback for it. Every other type shares directly and calls
                // back OK at once.
                if (directSharePro.getTapType() == 8) {
                    getShareBehavior().shareWithCallback(directSharePro, new JsShareCallback() {

                    });
                } else {
                    getShareBehavior().directShare(directSharePro);
                    getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
                }

            } else {
                // A model that maps to null is still answered with OK.
                getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }
    }

    @HybridMethod
    public void thirdPartyShowShareBtnWithParams(JsCallProto jsCallProto) {
        try {
            EventSharePro eventSharePro = JsonUtils.fromJson(jsCallProto.getModel(), EventSharePro.class);
            if (null != eventSharePro) {
                // A null event model skips setup but still gets an OK answer.
                getShareBehavior().initEventShare(eventSharePro);
            }
            getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
        } catch (Exception e) {
            e.printStackTrace();
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != this.shareAdapter) {
            this.shareAdapter.destroy();
        }
    }

    /**
     * Handles ubtData the same way as the NavBar service's version, except that a parse failure is
     * thrown to the caller instead of swallowed. For example, pageId p1 with businessInfo
     * {"k":"v"} gives ShareUBTInfo({k=v}, "p1"), and the DirectSharePro is created first when it
     * was null.
     */
    public final DirectSharePro attachUbtData(String model, DirectSharePro directSharePro) throws JSONException {
        JSONObject jsonObject = new JSONObject(model);
        if (!TextUtils.isEmpty(jsonObject.optString("ubtData"))) {
            JSONObject ubtData = new JSONObject(jsonObject.getString("ubtData"));
            String pageId = ubtData.optString("pageId");
            String businessInfo = ubtData.optString("businessInfo");
            HashMap<String, Object> values = null;
            if (!TextUtils.isEmpty(businessInfo)) {
                values = JsonUtils.fromJson(businessInfo, HashMap.class);
            }
            ShareUBTInfo shareUBTInfo = new ShareUBTInfo(values, pageId);
            if (directSharePro == null) {
                directSharePro = new DirectSharePro();
            }
            directSharePro.setUbtData(shareUBTInfo);
        }
        return directSharePro;

    }
}
