/*
 * Runs a fast real-name check backed by Alipay grant authorization and reports the outcome for a
 * business code. An AuthInfo order string, passed directly or through one of the nested observers,
 * starts a grant request. On grant success the returned auth code is verified by the server's
 * aliCheck call. Each terminal outcome is reported through AutonymUtil.notifyResult keyed by
 * bizCode. The public context and bizCode fields must be set before startGrantAuth, because the
 * grant request, the toasts and every notification read them.
 */
package com.cytavel.userbundle.business.autonym.system.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.aliauth.model.AliAuthAgentGrantStatus;
import com.cytavel.aliauth.model.IAuthGrantListener;
import com.cytavel.aliauth.model.entity.AliAuthResultModel;
import com.cytavel.aliauth.model.entity.AuthOrderInfo;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.userbundle.account.model.AliService;
import com.cytavel.userbundle.account.model.api.AutonymAlipayAction;
import com.cytavel.userbundle.business.autonym.utils.AutonymUtil;
import com.cytavel.userbundle.business.login.model.entity.AuthInfo;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AlipayFastAuthPresenterImpl {

    public Context context;

    public String bizCode;

    /**
     * A null info or empty info string returns without any notification, so no result is reported
     * for bizCode.
     */
    public final void startGrantAuth(AuthInfo info){
        if(info == null || TextUtils.isEmpty(info.getInfoStr())){
            return;
        }
        AuthOrderInfo orderInfo = new AuthOrderInfo();
        orderInfo.setOrderInfo(info.getInfoStr());
        AliAuthAgentGrantStatus grantStatus= new AliAuthAgentGrantStatus(context);
        grantStatus.startGrantAuthRequest(orderInfo, new IAuthGrantListener() {
            // Grant failure skips the server check and reports at once.
            @Override
            public void grantFail(AliAuthResultModel model) {
                notifyGrantFailed();
            }

            @Override
            public void grantSuccess(AliAuthResultModel model) {
                checkAlipayAuth(model.getAuthCode());
            }
        });
    }

    /**
     * 校验支付宝授权码
     * @param authCode
     */
    public final void checkAlipayAuth(String authCode){
        // Verifies the auth code with the server, observing on the main thread because a failure
        // shows a toast. On failure the server message is shown first, and the check failure is
        // reported after it.
        UserNetClient.createService(AliService.class)
                .aliCheck(new AutonymAlipayAction(authCode, ""))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onApiSuccess(Object data) {
                        super.onApiSuccess(data);
                        notifyCheckPassed();
                    }

                    @Override
                    public void onApiFailed(int errorCode, String msg) {
                        super.onApiFailed(errorCode, msg);
                        HMUIToast.toast(context, msg);
                        notifyCheckFailed();
                    }
                });
    }

    /**
     * The three outcomes differ only in the two numbers passed: grant failure sends (1, 0), check
     * failure (0, 0) and check pass (0, 1).
     */
    public final void notifyGrantFailed(){
        AutonymUtil.notifyResult(bizCode, 1, 0);
    }

    public final void notifyCheckFailed(){
        AutonymUtil.notifyResult(bizCode, 0, 0);
    }

    public final void notifyCheckPassed(){
        AutonymUtil.notifyResult(bizCode, 0, 1);
    }

    /**
     * On success starts grant authorization with the returned AuthInfo. On failure it only shows
     * the message as a toast, so no notifyResult call is made for bizCode.
     */
    static class AuthInfoObserver extends ApiObserver<AuthInfo> {
        public final AlipayFastAuthPresenterImpl impl;
        public AuthInfoObserver(AlipayFastAuthPresenterImpl impl) {
            this.impl = impl;
        }

        @Override
        public void onApiSuccess(AuthInfo data) {
            super.onApiSuccess(data);
            this.impl.startGrantAuth(data);
        }

        @Override
        public void onApiFailed(int errorCode, String msg) {
            super.onApiFailed(errorCode, msg);
            HMUIToast.toast(this.impl.context, msg);
        }
    }

    /**
     * Handled the same as AuthInfoObserver: success starts the grant, and failure only shows a
     * toast.
     */
    static class SecondAuthInfoObserver extends ApiObserver<AuthInfo> {
        public final AlipayFastAuthPresenterImpl impl;
        public SecondAuthInfoObserver(AlipayFastAuthPresenterImpl impl) {
            this.impl = impl;
        }

        @Override
        public void onApiSuccess(AuthInfo data) {
            super.onApiSuccess(data);
            this.impl.startGrantAuth(data);
        }

        @Override
        public void onApiFailed(int errorCode, String msg) {
            super.onApiFailed(errorCode, msg);
            HMUIToast.toast(this.impl.context, msg);
        }
    }

}
