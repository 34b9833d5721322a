package com.cytavel.user.service.services.account.userinfo.listener;

public interface OnOpenFzUrlListener {
    void onResult(int code, String msg);
}
