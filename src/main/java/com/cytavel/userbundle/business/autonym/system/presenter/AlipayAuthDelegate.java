/*
 * Drives an Alipay authorization and binds its result to the current user. An AuthInfo order
 * string is either passed in directly or delivered by one of the two nested observers after a
 * request. It goes to the third-party platform registered under "ALIPAY", and a successful auth
 * code is then sent to the bind endpoint together with the stored user GUID. Outcomes reach the
 * caller only through the public listener field, which must be assigned before starting. Every
 * failure path and the final success check that field for null and otherwise drop the result.
 */
package com.cytavel.userbundle.business.autonym.system.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.alipayauth.base.AliPayPlatform;
import com.cytavel.alipayauth.handler.AliPayAuthPlatform;
import com.cytavel.alipayauth.model.entity.AliAuthResultModel;
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth;
import com.cytavel.thirdpartyauth.listener.AuthListener;
import com.cytavel.user.service.services.alipayauth.listener.OnAlipayAuthListener;
import com.cytavel.user.service.services.alipayauth.model.CertScope;
import com.cytavel.userbundle.account.model.AliService;
import com.cytavel.userbundle.account.model.api.BindAliPayIdAction;
import com.cytavel.userbundle.business.login.model.entity.AuthInfo;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AlipayAuthDelegate {

    /**
     * Context handed to the platform when it launches the authorization.
     */
    public Context context;

    /**
     * Receives onFail and onSuccess; if it is left null, both kinds of result are silently
     * discarded.
     */
    public OnAlipayAuthListener listener;

    public CertScope certScope;

    public AlipayAuthDelegate(Context context, CertScope certScope){
        this.context = context;
        this.certScope = certScope;
    }

    /**
     * Returns without any callback when authInfo is null, its info string is empty, or no platform
     * is registered, so the listener hears nothing in those cases.
     */
    public final void startAlipayAuth(AuthInfo authInfo){
        if(authInfo == null || TextUtils.isEmpty(authInfo.getInfoStr())){
            return;
        }
        AliPayPlatform aliPayPlatform = (AliPayAuthPlatform) HelloThirdPartyAuth.getTargetPlatform("ALIPAY");
        if(aliPayPlatform == null){
            return;
        }
        AliPayAuthInfo alipayAuthInfo = new AliPayAuthInfo();
        alipayAuthInfo.setOrderInfo(authInfo.getInfoStr());
        // Only a non-null result moves on to binding; a null result delivered on success ends the
        // flow with no listener call.
        aliPayPlatform.startAuth(context, alipayAuthInfo, new AuthListener<AliAuthResultModel>() {
            @Override
            public void onSuccess(@Nullable AliAuthResultModel aliAuthResultModel) {
                if(aliAuthResultModel != null){
                    bindAuthCode(aliAuthResultModel.getAuthCode());
                }
            }

            @Override
            public void onFailed(@NotNull String errorCode, @NotNull String msg) {
                // Platform error codes arrive as strings, so "4000" becomes 4000. A non-numeric
                // code such as "E01" makes parseInt throw, and the listener then receives -1 with
                // the original message.
                int code = -1;
                try{
                    code = Integer.parseInt(errorCode);
                }catch (Exception e){
                    // non-numeric code: keep -1
                }
                if(listener != null){
                    listener.onFail(code, msg);
                }
            }
        });
    }

    /**
     * Sends the auth code, the user GUID read from the local database accessor and a fixed "1" to
     * the bind service. Results are observed on the main thread so listener callbacks can touch
     * the UI, and server failures pass their code and message through unchanged.
     */
    public final void bindAuthCode(String authCode){
        UserNetClient.createService(AliService.class)
                .bindAlipayAuthId(new BindAliPayIdAction(authCode,
                        DBAccessor.getInstance().getUserAccessor().getUserGuid(),
                        "1"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>(){
                    @Override
                    public void onApiFailed(int errorCode, String msg) {
                        if(listener != null){
                            listener.onFail(errorCode, msg);
                        }
                    }

                    @Override
                    public void onApiSuccess(Object data) {
                        super.onApiSuccess(data);
                        if(listener != null){
                            listener.onSuccess();
                        }
                    }
                });
    }

    /**
     * Bridges a request for AuthInfo into startAlipayAuth on success. On failure it reports the
     * server code to the delegate's listener without starting authorization.
     */
    static class AuthInfoObserver extends ApiObserver<AuthInfo> {
        public final AlipayAuthDelegate delegate;
        public AuthInfoObserver(AlipayAuthDelegate delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onApiSuccess(AuthInfo data) {
            super.onApiSuccess(data);
            this.delegate.startAlipayAuth(data);
        }

        @Override
        public void onApiFailed(int errorCode, String msg) {
            if (this.delegate.listener != null) {
                this.delegate.listener.onFail(errorCode, msg);
            }
        }
    }

    /**
     * Behaves the same as AuthInfoObserver: success starts authorization and failure is forwarded
     * to the delegate's listener.
     */
    static class SecondAuthInfoObserver extends ApiObserver<AuthInfo> {
        public final AlipayAuthDelegate delegate;
        public SecondAuthInfoObserver(AlipayAuthDelegate delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onApiSuccess(AuthInfo data) {
            super.onApiSuccess(data);
            this.delegate.startAlipayAuth(data);
        }

        @Override
        public void onApiFailed(int errorCode, String msg) {
            if (this.delegate.listener != null) {
                this.delegate.listener.onFail(errorCode, msg);
            }
        }
    }

}
