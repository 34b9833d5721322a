package com.cytavel.platform.service.account;

import android.content.Context;

/**
 * 账号服务：登录状态、登录/登出入口与登录事件观察者
 */
public interface IAccountService {

    boolean isLogin();

    void notifyLoginCancel();

    void notifyLoginSuccess();

    void notifyLogout();

    void registerObserver(Observer observer);

    void unregisterObserver(Observer observer);

    void startLogin(Context context);

    void startLoginWithParams(Context context, LoginRequest request);

    void startLogout(Context context);

    /**
     * 登录事件观察者
     */
    interface Observer {
        default void onLoginSuccess() {
        }

        default void onLoginFailure() {
        }

        default void onLoginCancel() {
        }

        default void onLogout() {
        }
    }
}
