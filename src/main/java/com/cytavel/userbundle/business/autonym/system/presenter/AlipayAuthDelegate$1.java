package com.cytavel.userbundle.business.autonym.system.presenter;

import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.userbundle.business.login.model.entity.AuthInfo;

/**
 * Observer for an AuthInfo request. On success it starts the Alipay authorization; on failure it
 * passes the server code and message to the delegate's listener.
 */
class AlipayAuthDelegate$1 extends ApiObserver<AuthInfo> {
    public final AlipayAuthDelegate delegate;
    public AlipayAuthDelegate$1(AlipayAuthDelegate delegate) {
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
