/*
 * Opens the platform scanner from a page bridge call and turns its outcome into exactly one bridge
 * response plus one tracking event through initUBT. The start time is taken first, so every
 * tracked event reports the full duration, including the early exit when no activity exists. The
 * anonymous scanner callback captures the bridge callback, type and hideAlbum, so the reply and
 * the tracking happen later, when the scanner reports back.
 */
package com.cytavel.bifrost;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.fastjson.JSONObject;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.platform.scan.PlatformScan;

public class BifrostScanBridgeExtension extends SimpleBridgeExtension {

    /**
     * Builds one event and hands it to HiUBT, with booleans sent as "1" or "0". Duration is
     * measured at tracking time, so a call started at 1000 ms and tracked at 2500 ms reports
     * "1500". Nothing is tracked when apiContext is null.
     */
    public void initUBT(ApiContext apiContext,long startTime,String type,String status,boolean isNewScan,boolean isShowAlbum,String message){
        if(apiContext == null){
            return;
        }
        BasePointUbtEvent event = new BasePointUbtEvent("apm_mpaas_scan_code","platform");
        event.putBusinessInfo("type",type);
        event.putBusinessInfo("status",status);
        event.putBusinessInfo("isNewScan",isNewScan ? "1":"0");
        event.putBusinessInfo("isShowAlbum",isShowAlbum ? "1":"0");
        event.putBusinessInfo("appId",apiContext.getAppId());
        event.putBusinessInfo("duration",String.valueOf(System.currentTimeMillis() - startTime));
        // A null or empty message adds no field, so a failure whose throwable has no message is
        // tracked without one.
        if(!TextUtils.isEmpty(message)){
            event.putBusinessInfo("message",message);
        }

        HiUBT.getInstance().track(event);

    }

    @ActionFilter
    public void scan(
            @BindingParam("type") String type,
            @BindingParam(value = "hideAlbum") boolean hideAlbum,
            @BindingCallback BridgeCallback bridgeCallback,
            @BindingApiContext ApiContext apiContext){


        long startTime = System.currentTimeMillis();
        Activity activity = apiContext.getActivity();
        // With no activity the scanner cannot open, so the call replies with error 11 and tracks
        // status "check" with isNewScan "0", the only path that sends "0".
        if (activity == null) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.newError(11, ""));

            initUBT(apiContext,startTime,type,"check",false,hideAlbum,null);
            return;
        }
        // The scanner takes a show flag, so hideAlbum is inverted here.
        PlatformScan.Companion.create(PlatformScan.BusinessLine.MPAAS)
            .setShowAlbum(!hideAlbum)
            .setLabelText("")
            .startScan(apiContext.getActivity(), new PlatformScan.ScanResultCallback() {
                @Override
                public void onScanResult(@Nullable String s) {
                    // A null result is answered with error 11 and tracked as "empty".
                    if (s == null) {
                        bridgeCallback.sendBridgeResponse(BridgeResponse.newError(11, ""));
                        initUBT(apiContext,startTime,type,"empty",true,hideAlbum,null);
                        return;
                    }

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code",s);
                    // "code" always holds the result. A type containing "qr" also fills qrCode,
                    // and anything else, including a missing type, fills barCode.
                    if (type != null && type.contains("qr")) {
                        jsonObject.put("qrCode",s);
                    } else {
                        jsonObject.put("barCode",s);
                    }

                    bridgeCallback.sendJSONResponse(jsonObject);
                    initUBT(apiContext,startTime,type,"success",true,hideAlbum,null);


                }

                @Override
                public void onScanCanceled() {
                    // Cancellation is the only outcome answered with code 10.
                    bridgeCallback.sendBridgeResponse(BridgeResponse.newError(10, ""));
                    initUBT(apiContext,startTime,type,"cancel",true,hideAlbum,null);
                }

                @Override
                public void onScanFailed(@Nullable Throwable throwable) {
                    bridgeCallback.sendBridgeResponse(BridgeResponse.newError(11, ""));
                    // Failure replies with 11 and is tracked under status "cancel", carrying the
                    // throwable's message when there is one.
                    initUBT(apiContext,startTime,type,"cancel",true,hideAlbum,throwable != null ? throwable.getMessage() : "");

                }
            });
    }
}
