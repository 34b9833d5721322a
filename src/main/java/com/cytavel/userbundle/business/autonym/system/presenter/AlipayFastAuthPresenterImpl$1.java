package com.cytavel.userbundle.business.autonym.system.presenter;

import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.userbundle.business.login.model.entity.AuthInfo;

/**
 * Observer for an AuthInfo request. Success starts the grant flow. Failure only shows a toast, so
 * nothing is reported for bizCode.
 */
class AlipayFastAuthPresenterImpl$1 extends ApiObserver<AuthInfo> {
    public final AlipayFastAuthPresenterImpl impl;
    public AlipayFastAuthPresenterImpl$1(AlipayFastAuthPresenterImpl impl) {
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
