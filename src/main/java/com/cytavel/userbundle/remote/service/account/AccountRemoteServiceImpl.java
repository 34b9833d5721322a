/*
 * Implements the app's account service as a router singleton. It offers a login check based on the
 * locally stored user token, network requests for account auth info and security password status,
 * and a builder for a dialog that guides the user to set a security password. Network results are
 * observed on the main thread through ApiObserver callbacks and passed on to the caller's
 * listener. The mine info and user info services are created anew on each call. Several interface
 * methods here have empty bodies or return a fixed false.
 */
package com.cytavel.userbundle.remote.service.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.zrent.app.R;

import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.user.service.services.account.IUserAccountService;
import com.cytavel.user.service.services.account.mineInfo.IMineInfoRemoteService;
import com.cytavel.user.service.services.account.userinfo.IUserInfoRemoteService;
import com.cytavel.user.service.services.account.userinfo.listener.OnGetSecurityPswStatusListener;
import com.cytavel.user.service.services.account.userinfo.listener.OnOpenFzUrlListener;
import com.cytavel.user.service.services.account.userinfo.listener.OnRequestAuthInfoListener;
import com.cytavel.user.service.services.account.userinfo.listener.OnUserAuthCodeListener;
import com.cytavel.user.service.services.account.userinfo.model.entity.AccountAuthInfo;
import com.cytavel.userbundle.business.login.datasource.LoginService;
import com.cytavel.userbundle.business.login.model.api.AuthAction;
import com.cytavel.userbundle.business.securitypsw.set.SetUserSecurityPSWActivity;
import com.cytavel.userbundle.business.setinfo.model.SetInfoService;
import com.cytavel.userbundle.business.setinfo.model.api.CheckSecurityPSWStatusAction;
import com.cytavel.userbundle.net.UserNetClient;
import com.cytavel.userbundle.remote.service.account.mineInfo.MineInfoRemoteServiceImpl;
import com.cytavel.userbundle.remote.service.account.userinfo.UserInfoRemoteServiceImpl;
import com.sankuai.waimai.router.annotation.RouterService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

@RouterService(interfaces = {IUserAccountService.class}, singleton = true)
public class AccountRemoteServiceImpl implements IUserAccountService {
    // Returns a new MineInfoRemoteServiceImpl on every call even though this service itself is a
    // singleton, so callers wanting one instance must keep their own reference.
    public IMineInfoRemoteService getMineInfo() {
        return new MineInfoRemoteServiceImpl();
    }

    public IUserInfoRemoteService getUserInfoRemoteService() {
        return new UserInfoRemoteServiceImpl();
    }

    public boolean isLogin() {
        // Logged in means only that a non-empty token is stored locally; a null or empty token
        // counts as logged out, and the token is not checked with the server here.
        return !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getUserToken());
    }

    public void requestAuth(final OnRequestAuthInfoListener callback) {
        // No subscribeOn is set, unlike checkSecurityPswStatus, so the subscribing thread is left
        // to the service's observable.
        UserNetClient.INSTANCE.getService(LoginService.class)
                .getAccountAuthInfoObservable(new AuthAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<AccountAuthInfo>() {
                    @Override
                    public void onApiSuccess(AccountAuthInfo data) {
                        super.onApiSuccess(data);
                        // The callback may be null: both paths copy it to a local and check it
                        // before calling, and each runs the super handler first.
                        OnRequestAuthInfoListener tempListener = callback;
                        if (tempListener != null) {
                            tempListener.onSuccess(data);
                        }
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMsg) {
                        super.onApiFailed(errorCode, errorMsg);
                        OnRequestAuthInfoListener tempListener = callback;
                        if (tempListener != null) {
                            tempListener.onFail(errorCode, errorMsg);
                        }
                    }
                });
    }

    @Override
    public void getUserAuthInfo(Activity activity, String checkInfo, int type, OnUserAuthCodeListener callback) {
    }

    // Convenience overload that passes an empty checkInfo to the four-argument form, whose body is
    // empty in this class.
    public void getUserAuthInfo(Activity activity, int type, OnUserAuthCodeListener callback) {
        getUserAuthInfo(activity, "", type, callback);
    }

    public void cancelUserAuth(int type) {
    }

    @Override
    public void checkSecurityPswStatus(final OnGetSecurityPswStatusListener listener) {
        CheckSecurityPSWStatusAction action = new CheckSecurityPSWStatusAction();
        UserNetClient.INSTANCE.getService(SetInfoService.class)
                .checkSecurityPSWStatus(action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Boolean>() {

                    @Override
                    public void onApiSuccess(Boolean status) {
                        super.onApiSuccess(status);
                        // A null status is dropped without calling the listener, so the caller
                        // hears nothing in that case.
                        if (status == null) {
                            return;
                        }
                        // The listener must not be null, since both the success and failure paths
                        // call it without a check.
                        listener.onSuccess(status);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMsg) {
                        // Unlike requestAuth, failure skips the super call, so ApiObserver's own
                        // failure handling does not run before the listener.
                        listener.onFail(errorCode, errorMsg);
                    }
                });
    }

    // Builds the dialog but does not show it; the caller decides when to display it.
    @Override
    public Dialog getSetSecurityPSWGuideDialog(Context context) {

        HMUIDialogHelper.Builder04 builder = new HMUIDialogHelper.Builder04(context)
                .setMessage(context.getString(R.string.user_string_security_psw_dialog_tips_content_text));

        final IDialogContentProvider.ButtonParams cancelBtnParams = new IDialogContentProvider.ButtonParams();
        cancelBtnParams.setText(context.getString(R.string.user_string_security_psw_dialog_tips_cancel_text));
        cancelBtnParams.setType(1);
        cancelBtnParams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses through the clicked view, so only the dialog holding this button
                // closes.
                HMUIDialogHelper.dismiss(v);
            }
        });

        final IDialogContentProvider.ButtonParams confirmBtnParams = new IDialogContentProvider.ButtonParams();
        confirmBtnParams.setText(context.getString(R.string.user_string_security_psw_dialog_tips_go_setting_text));
        confirmBtnParams.setType(0);
        confirmBtnParams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HMUIDialogHelper.dismiss(v);
                // The dialog is closed before the set-password screen starts, and that screen is
                // launched with the context passed to this method.
                SetUserSecurityPSWActivity.start(context, null);
            }
        });

        builder.addButton(cancelBtnParams);
        builder.addButton(confirmBtnParams);
        Dialog alertDialog = builder.build();
        // Outside taps do not close the dialog, but the back key still can, unlike the
        // non-cancelable protocol dialog.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        return alertDialog;
    }

    @Override
    public boolean hasAliBcAuth() {
        return false;
    }

    @Override
    public void openFzUrl(Activity activity, String url, WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient, OnOpenFzUrlListener callBack) {

    }
}
