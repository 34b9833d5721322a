/*
 * Acts as the app's account service, which the router supplies as a single shared instance. Login
 * state comes from whether the stored user token is non-empty. Observers sit in a shared list:
 * registerObserver and unregisterObserver change it, and each notify method calls the matching
 * callback on every registered observer. startLogout runs a logout command whose callback then
 * opens the login page, marked as coming from an invalid token.
 */
package com.cytavel.platform.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.platform.service.account.IAccountService;
import com.cytavel.platform.service.account.LoginRequest;
import com.cytavel.router.HelloRouter;
import com.sankuai.waimai.router.annotation.RouterService;
import com.sankuai.waimai.router.common.DefaultUriRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@RouterService(interfaces = IAccountService.class,singleton = true)
public class HelloAccountServiceImpl implements IAccountService {

    /**
     * CopyOnWriteArrayList lets the notify loops walk a snapshot, so an observer that registers or
     * unregisters inside its callback causes no ConcurrentModificationException; the change
     * applies from the next notification.
     */
    private final List<Observer> mObservers = new CopyOnWriteArrayList<>();

    @NonNull
    private List<Observer> getObservers(){
        return mObservers;
    }

    /**
     * 获取登录状态
     *
     * @return true：本地存在用户token，false：未登录或者登录失效
     */
    @Override public boolean isLogin() {
        // A null token and an empty token both count as logged out, because TextUtils.isEmpty
        // treats both as empty.
        return !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getUserToken());
    }

    /**
     * 触发登录取消回调
     *
     */
    @Override
    public void notifyLoginCancel() {
        // Observers are called in the order they registered.
        for(Observer observer :mObservers){
            observer.onLoginCancel();
        }
    }

    /**
     * 触发登录失败回调
     *
     */
    public void notifyLoginFailure() {
        for(Observer observer :mObservers){
            observer.onLoginFailure();
        }
    }

    /**
     * 触发登录成功回调
     *
     */
    @Override
    public void notifyLoginSuccess() {
        for(Observer observer :mObservers){
            observer.onLoginSuccess();
        }
    }

    /**
     * 触发登出回调
     *
     */
    @Override
    public void notifyLogout() {
        for(Observer observer :mObservers){
            observer.onLogout();
        }
    }

    /**
     * 注册登录事件观察者
     *
     * @param observer 观察者回调
     */
    @Override
    public void registerObserver(@NotNull Observer observer) {
        if(observer != null){
            // The duplicate check keeps each observer in the list once, so registering it twice
            // still gives one callback per event.
            if(!mObservers.contains(observer)){
                mObservers.add(observer);
            }
        }
    }

    /**
     * 打开登录界面
     *
     * @param context 上下文
     */
    @Override public void startLogin(@NotNull Context context) {
        HelloRouter.navigate(context, "/user/login");
    }

    @Override public void startLoginWithParams(@NotNull Context context,@Nullable LoginRequest request) {

    }

    /**
     * 退出登录，完成后打开登录界面
     *
     * @param context 上下文
     */
    @Override public void startLogout(@NotNull Context context) {
        // The login screen is opened by the callback's onLogoutFinish, not here, so navigation
        // waits until the command calls it back.
        LogoutCommandImpl logoutCommand = new LogoutCommandImpl(context, new OnLogoutFinishOpenLogin(context));
        logoutCommand.execute();
    }

    /**
     * 取消注册登录事件观察者
     *
     * @param observer 登录事件观察者回调
     */
    @Override
    public void unregisterObserver(@NotNull Observer observer) {
        if(observer != null){
            // Removing an observer that was never registered leaves the list unchanged.
            mObservers.remove(observer);
        }
    }

    /**
     * Holds the context that was passed to startLogout so the login request can be built once
     * logout finishes.
     */
    public static class OnLogoutFinishOpenLogin implements LogoutCommand.Callback{
        public Context context;
        public OnLogoutFinishOpenLogin(Context context) {
            this.context = context;
        }
        @Override
        public void onLogoutFinish() {
            DefaultUriRequest defaultUriRequest = HelloRouter.buildRequest(context, "/user/login");
            // Starting an activity from a non-Activity context, such as the application context,
            // needs FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
            if(!(context instanceof Activity)){
                defaultUriRequest.setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Unlike startLogin's plain navigation, this request carries isFromTokenInValid set to
            // true.
            defaultUriRequest.putExtra("isFromTokenInValid",true)
                    .start();
        }
    }
}
