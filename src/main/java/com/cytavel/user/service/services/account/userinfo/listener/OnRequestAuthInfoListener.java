package com.cytavel.user.service.services.account.userinfo.listener;

import com.cytavel.user.service.services.account.userinfo.model.entity.AccountAuthInfo;

public interface OnRequestAuthInfoListener {
    void onSuccess(AccountAuthInfo info);

    void onFail(int errorCode, String errorMsg);
}
