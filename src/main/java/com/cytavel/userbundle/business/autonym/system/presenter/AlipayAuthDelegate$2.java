package com.cytavel.userbundle.business.autonym.system.presenter;

import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.userbundle.business.login.model.entity.AuthInfo;

/**
 * Same handling as the first AuthInfo observer: success starts authorization, and failure is
 * forwarded to the listener when one is set.
 */
class AlipayAuthDelegate$2 extends ApiObserver<AuthInfo> {
    public final AlipayAuthDelegate delegate;
    public AlipayAuthDelegate$2(AlipayAuthDelegate delegate) {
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
