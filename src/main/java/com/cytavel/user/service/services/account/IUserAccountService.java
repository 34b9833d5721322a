/*
 * Declares the account features the user module exposes: a credit-mode check, fetching user
 * authorization info for a scene, checking payment-password setup rights, building the
 * password-setup guide dialog and opening a URL in a WebView. The query methods that take a
 * listener return void, so their results reach the caller only through OnUserAuthCodeListener,
 * OnGetSecurityPswStatusListener or OnOpenFzUrlListener. The dialog method returns its Dialog
 * directly, and the caller decides when to show it.
 */
package com.cytavel.user.service.services.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cytavel.user.service.services.account.userinfo.listener.OnGetSecurityPswStatusListener;
import com.cytavel.user.service.services.account.userinfo.listener.OnOpenFzUrlListener;
import com.cytavel.user.service.services.account.userinfo.listener.OnUserAuthCodeListener;

public interface IUserAccountService {


    /**
     * 获取当前是否开启了信用模式
     * @return
     */

    boolean hasAliBcAuth();

    /**
     *
     * @param activity
     * @param scene 场景分类: 骑行:ride;电助:ebike;维保:repair
     * @param requestCode
     * @param listener
     */
    void getUserAuthInfo(Activity activity, String scene, int requestCode, OnUserAuthCodeListener listener);

    /**
     * 查询是否有全局设置支付密码价格体系的权限
     * @param listener
     */
    void checkSecurityPswStatus(OnGetSecurityPswStatusListener listener);

    /**
     * 获取全局设置支付密码引导弹窗
     * @param context
     */
    Dialog getSetSecurityPSWGuideDialog(Context context);

    /**
     * The caller supplies the WebView and both clients, so it keeps ownership of the view; the
     * outcome is reported through OnOpenFzUrlListener rather than a return value.
     */
    void openFzUrl(Activity activity, String url, WebView webview, WebViewClient webViewClient, WebChromeClient webChromeClient, OnOpenFzUrlListener listener);

}
