package com.cytavel.user.service.services.alipayauth.listener;

public interface OnAlipayAuthListener {
    void onSuccess();

    void onFail(int errorCode, String msg);
}
