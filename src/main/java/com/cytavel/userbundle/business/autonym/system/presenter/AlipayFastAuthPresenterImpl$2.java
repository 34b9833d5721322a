package com.cytavel.userbundle.business.autonym.system.presenter;

import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.userbundle.business.login.model.entity.AuthInfo;

/**
 * Same as the first AuthInfo observer: success starts the grant. A failure only shows the server
 * message, and no notifyResult call is made.
 */
class AlipayFastAuthPresenterImpl$2 extends ApiObserver<AuthInfo> {
    public final AlipayFastAuthPresenterImpl impl;
    public AlipayFastAuthPresenterImpl$2(AlipayFastAuthPresenterImpl impl) {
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
