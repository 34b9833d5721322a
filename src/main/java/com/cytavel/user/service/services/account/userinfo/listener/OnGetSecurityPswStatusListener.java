package com.cytavel.user.service.services.account.userinfo.listener;

public interface OnGetSecurityPswStatusListener {
    void onSuccess(boolean hasSet);

    void onFail(int errorCode, String errorMsg);
}
