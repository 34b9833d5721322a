/*
 * Starts a third-party payment or signing flow from a web page under the "ThirdPay" service name
 * and reports the outcome back to that page. aliPayOrSign stores the proto in pendingProto,
 * fetches sign info through HBThirdPayManager, and by "type" runs either aggregate pay or the
 * sign-and-grant activity. Both flows end in reportCallback, which answers the pending callback id
 * with a state and a message. Without a user token, the login module is started instead and no
 * callback is sent.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.text.TextUtils;

import com.carkey.hybrid.BaseHybridService;
import com.carkey.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.allpay.HBThirdPayManager;
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener;
import com.cytavel.allpay.paycomponent.listener.ThirdPayRequestListener;
import com.cytavel.allpay.sign.SignAndGrantActivity;
import com.cytavel.allpay.sign.SignConfigCenter;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;

import org.json.JSONObject;

/**
 * 第三方签约
 */
@HybridService(name = "ThirdPay")
public class HybridThirdPayServie  extends BaseHybridService {

    // 成功code
    public static int successCode = 0;
    //失败code
    public static int errorCode = -1;

    /**
     * Holds the request whose callback id later asynchronous results answer; a second aliPayOrSign
     * call replaces it, so its results go to the newer request.
     */
    public JsCallProto pendingProto;

    /**
     * h5跳转支付宝
     * @param proto
     */
    @HybridMethod
    public void aliPayOrSign(final JsCallProto proto){
        // The login check runs before pendingProto is set, so a previously pending request is
        // kept.
        if(TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getUserToken())) {
            ModuleManager.start(getActivity(), "action.user.login");
            return;
        }
        try {
            pendingProto = proto;
            JSONObject jsonObject = new JSONObject(proto.getModel());
            // getString throws when type, serialNumber or thirdCode is missing, so the catch only
            // logs and nothing is requested.
            String type = jsonObject.getString("type");
            String serialNumber = jsonObject.getString("serialNumber");
            String thirdCode = jsonObject.getString("thirdCode");
            HBThirdPayManager.requestPaySignInfo(type, DBAccessor.getInstance().getUserAccessor().getUserGuid(), serialNumber, thirdCode, new ThirdPayRequestListener() {
                @Override
                public void onSuccess(String paySignInfo) {
                    // Types other than "PAY" and "SIGN" are ignored once the request succeeds; a
                    // failed request sends no callback.
                    if ("PAY".equals(type)) {
                        startAggregatePay(paySignInfo);
                    } else if ("SIGN".equals(type)) {
                        startSignAndGrant(paySignInfo);
                    }
                }

                @Override
                public void onFail(int i, String s) {

                }
            });
        } catch (Exception e) {
            Logger.e("HybridSystemService", "h5 call phone error",e);
        }

    }


    /**
     * 返回支付宝前信息回调给h5
     */
    public final void reportStateCode(int state){

        // Used on the success paths: the state with an empty message.
        reportCallback(state,"");
    }


    /**
     * 返回h5首页
     * @param proto
     */
    @HybridMethod
    public void getAliReturnUrl(final JsCallProto proto){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("returnUrl", SignConfigCenter.getReturnUrl());
            getJsCallbackHandler().callbackOk(jsonObject, proto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
            Logger.e("HybridSystemService", "h5 getCityInfo error",e);
        }
    }


    public final void reportCallback(int status,String message){
        try {
            JSONObject jsonObject = new JSONObject();
            // The payload is {"state": status, "msg": message}, e.g. {"state": -1, "msg": ...} on
            // failure. It is always sent through callbackOk, so the page reads failure from state.
            jsonObject.put("state", status);
            jsonObject.put("msg", message);
            getJsCallbackHandler().callbackOk(jsonObject, pendingProto.getCallbackId());
        } catch (Exception e) {
            Logger.e("HybridSystemService", "h5 call phone error",e);
        }
    }

    public final void startAggregatePay(String paySignInfo) {
        // Payment result: success reports successCode 0, and failure reports errorCode -1 with the
        // message the pay library gives.
        HBThirdPayManager.aggregatePay(getActivity(), 2, paySignInfo, new AggregateResultListener() {
            @Override
            public void onSuccess() {
                // 支付成功
                reportStateCode(successCode);
            }

            @Override
            public void onFail(int i, String s) {
                // 支付失败
                reportCallback(errorCode,s);
            }
        });
    }

    public final void startSignAndGrant(String paySignInfo) {
        SignAndGrantActivity.start(getActivity(), paySignInfo, new SignAndGrantActivity.Callback() {
            @Override
            public void onSuccess() {
                // 签约及授权成功
                reportStateCode(successCode);

            }

            @Override
            public void onFailure(int code, String message) {
                // 签约失败
                reportCallback(errorCode,"签约失败");
            }
        });
    }


}
