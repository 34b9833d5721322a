package com.cytavel.platform.service.account;

/**
 * 登录事件观察者：登出以 {@link #onLoginOut()} 回调
 */
public interface IAccountObserver extends IAccountService.Observer {

    @Override
    void onLoginSuccess();

    void onLoginOut();

    @Override
    default void onLogout() {
        onLoginOut();
    }
}
