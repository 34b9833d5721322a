/*
 * Routes incoming scheme paths to screens in the user area. createTargetIntent switches on the
 * path and either returns an Intent for the caller to use, or starts the target itself (home tabs,
 * balance page, pay service, web container, WeChat mini program) and returns null. Helpers that
 * need parameters read them from the Uri in getIntent().getData(), some by splitting the raw
 * string on a key and others through getQueryParameter. openWebIntent also checks the host suffix
 * list in UserSchemeConfig and a config-center flag from isOpenWebNew to decide how the
 * hideNaviBar parameter is added.
 */
package com.cytavel.userbundle.business.scheme;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.zrent.app.R;

import com.cytavel.advertbundle.business.lifehouse.LifeHouseJumpActivity;
import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.bundlelibrary.scheme.SchemeActivity;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.ModuleConfigAccessor;
import com.cytavel.middle.hblink.utils.HBLinkUrlUtils;
import com.cytavel.platform.service.common.wxservice.IWXService;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.request.HelloUriRequest;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.user.service.services.pay.IPayService;
import com.cytavel.userbundle.business.autonym.person.AutonymPersonActivity;
import com.cytavel.userbundle.business.changemobile.ChangeMobileActivity;
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity;
import com.cytavel.userbundle.business.scheme.config.UserSchemeConfig;
import com.cytavel.userbundle.utils.NetUtils;
import com.cytavel.userbundle.utils.UserUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UserSchemeActivity extends SchemeActivity {
    @Override
    public Intent createTargetIntent(String path, String host) {
        // Cases that break have already started their screen through the router or a service, and
        // they fall to the final return null. Cases that return hand back an Intent, and unknown
        // paths also return null.
        switch (path) {
            // Opens the home screen on its wallet tab. NEW_TASK with CLEAR_TOP brings an existing
            // home screen forward and closes the screens above it.
            case "/wallet":
                Bundle walletBundle = new Bundle();
                walletBundle.putString("bottomTab", "wallet");
                new HelloUriRequest(this, "/app/home")
                        .setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtras(walletBundle)
                        .start();
                break;
            case "/wallet_balance":
                HelloRouter.build(this, "/wallet_balance/v2")
                        .putExtra("fromPage", "platform_Balance_Scheme")
                        .start();
                break;
            case "/wallet_mycard":
                return walletMyCardIntent();
            case "/wallet_pay":
            case "/wallet_pay_discount":
                // 合并为同一个case，直接跳支付
                openPayService();
                break;
            case "/hello_life_house":
                return lifeHouseIntent();
            case "/certification_input":
                return new Intent(this, AutonymPersonActivity.class);
            case "/wallet_exchange":
                openWalletExchange();
                break;
            case "/find_account":// 找回用户
                return findAccountIntent();
            case "/openWeb":
                return openWebIntent();
            case "/mine":
                openMineTab();
                break;
            case "/change_phone_number":// 修改手机号
                return new Intent(this, ChangeMobileActivity.class);
            case "/hello_eshop_lifehouse":
                return eshopLifeHouseIntent();
            case "/open_wechat_mini_program":
                openWechatMiniProgram();
                break;
        }
        return null;
    }

    public final Intent findAccountIntent() {
        Bundle bundle = new Bundle();
        bundle.putInt("key_identity_verification_type", 2);
        bundle.putInt("key_identity_verification_login_type", 1);
        Intent intent = new Intent(UserSchemeActivity.this, UserIdentityVerificationActivity.class);
        intent.putExtras(bundle);
        return intent;
    }


    /**
     * Chooses between a redirect URL and a numeric redirect type taken from the raw scheme string.
     * If neither is present or the type cannot be parsed, it falls back to a null URL with type 0.
     */
    public final Intent lifeHouseIntent() {
        Uri data = getIntent().getData();
        if (data != null) {
            String uri = data.toString();
            // Spaces are stripped before splitting, so they cannot end up in the redirect value or
            // in the type number.
            uri = uri.replaceAll(" ", "");
            // Splitting takes everything after redirectUrl= up to any second occurrence, including
            // later parameters. For ...?redirectUrl=abc&x=1 the value passed on is abc&x=1. A key
            // with nothing after it leaves one piece, so the redirectType branch runs.
            String[] params = uri.split("redirectUrl=");
            if (params.length > 1) {
                return LifeHouseJumpActivity.createIntent(UserSchemeActivity.this, params[1], 0);
            } else {
                String[] paramsForType = uri.split("redirectType=");
                if (paramsForType.length > 1) {
                    try {
                        // For redirectType=3&from=a, the text before the first & gives type 3. A
                        // non-numeric value throws, is logged, and the method ends with type 0.
                        int type = Integer.parseInt(paramsForType[1].split("&")[0]);
                        return LifeHouseJumpActivity.createIntent(UserSchemeActivity.this, null, type);
                    } catch (Exception e) {
                        Logger.error(e.toString());
                    }
                }
            }
        }
        return LifeHouseJumpActivity.createIntent(UserSchemeActivity.this, null, 0);
    }

    /**
     * Builds the eshop variant from the loginType, redirectUrl and redirectType query parameters.
     * Each one keeps its default (0, null, 0) when it is absent or fails to parse.
     */
    public final Intent eshopLifeHouseIntent() {
        Intent intent = null;
        Uri data = getIntent().getData();

        int gotoMainPage = 0;
        int redirectType = 0;
        String redirectURLScheme = null;
        if (data != null) {
            try {
                String loginType = data.getQueryParameter("loginType");
                if (loginType != null) {
                    gotoMainPage = Integer.parseInt(loginType);
                }
                // redirectUrl is read before redirectType is parsed. A missing redirectType makes
                // parseInt(null) throw, yet loginType and the URL already read are kept and
                // redirectType stays 0. A non-numeric loginType throws earlier and leaves the URL
                // null.
                redirectURLScheme = data.getQueryParameter("redirectUrl");
                redirectType = Integer.parseInt(data.getQueryParameter("redirectType"));
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }

        intent = LifeHouseJumpActivity.createEshopIntent(
                this, true, gotoMainPage,
                redirectURLScheme,
                redirectType
        );
        return intent;
    }

    /**
     * Opens the webUrl parameter in the web container itself and returns null on every path. The
     * caller never receives an Intent from this case.
     */
    public final Intent openWebIntent() {
        Uri uri = getIntent().getData();
        if (uri == null) return null;
        String urlStr = uri.toString().trim().replaceAll(" ", "");
        String[] strings = urlStr.split("webUrl=");
        if (strings.length > 1) {
            final String webUrl = strings[1];
            if (TextUtils.isEmpty(webUrl)) return null;
            // Checked on the still-encoded value, so only text beginning with http passes.
            // Anything else returns null without opening a page.
            if (!webUrl.startsWith("http") && !webUrl.startsWith("https")) {
                return null;
            }
            try {
                String url = URLDecoder.decode(webUrl, "UTF-8");
                // The split pieces are passed along with the decoded URL, and the URL returned
                // replaces it for the host check.
                url = HBLinkUrlUtils.INSTANCE.processUrl(this, strings, url);


                uri = Uri.parse(url);
                String host = uri.getHost();
                if (!TextUtils.isEmpty(host)) {
                    // The page opens only when the host ends with one of the configured suffixes.
                    // If none matches, nothing is started.
                    for (String suffix : UserSchemeConfig.hostSuffixes) {
                        if (host != null && host.endsWith(suffix)) {
                            boolean hideNaviBar = UserUtils.shouldHideNaviBar(url);
                            boolean newOpen = isOpenWebNew();
                            // With the config flag off, the parameter is appended with
                            // Uri.Builder; with it on, with NetUtils.appendParams. Either way
                            // hideNaviBar is 1 when UserUtils asks for a hidden bar, else 0.
                            if (!newOpen) {
                                Uri.Builder uriBuilder = uri.buildUpon();
                                uri = uriBuilder
                                        .appendQueryParameter("hideNaviBar", hideNaviBar ? "1" : "0")
                                        .build();
                                url = uri.toString();
                            } else {
                                Map<String, String> paramMap = new HashMap<>();
                                paramMap.put("hideNaviBar", hideNaviBar ? "1" : "0");
                                url = NetUtils.Companion.appendParams(url, paramMap);
                            }
                            Logger.debug("UserScheme", "is New Append = " + newOpen + ", url = " + url);
                            WebStarter webStarter = WebStarter.create(this).setUrl(url);
                            // A hidden navigation bar also hides the container's top bar and sets
                            // its status bar options.
                            if (hideNaviBar) {
                                webStarter.setStatusBar(0, true).setShowTopbar(false);
                            }
                            webStarter.start();
                            return null;
                        }
                    }

                }
            } catch (Exception e) {
                // Decoding errors and any other exception are logged and end in the same null
                // result.
                Logger.error(e.toString());
            }
        }
        return null;
    }

    /**
     * Does nothing when no IPayService is registered with the router.
     */
    public final void openPayService() {
        IPayService payService = HelloRouter.getService(IPayService.class);
        if (payService != null) {
            payService.launchPay(this);
        }
    }

    /**
     * Uses the same home route and flags as /wallet, with showExchange added.
     */
    public final void openWalletExchange() {
        HelloRouter.build(this, "/app/home")
                .setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("bottomTab", "wallet")
                .putExtra("showExchange", true)
                .start();
    }


    /**
     * Reads the boolean h5_container_openweb_new from the Platform module config. A missing module
     * or a null value counts as false.
     */
    public final boolean isOpenWebNew() {
        ModuleConfigAccessor accessor = ConfigCenterManager.getInstance().getModuleConfig("Platform");
        if (accessor != null) {
            Boolean bol = accessor.getValue("h5_container_openweb_new", Boolean.FALSE);
            if (bol != null) return bol;
        }
        return false;
    }

    /**
     * Opens home on the me tab with the same flags as the wallet case.
     */
    public final void openMineTab() {
        Bundle walletBundle = new Bundle();
        walletBundle.putString("bottomTab", "me");
        new HelloUriRequest(this, "/app/home")
                .setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtras(walletBundle)
                .start();
    }

    public final Intent walletMyCardIntent() {
        return null;
    }


    /**
     * Needs WeChat installed, otherwise it shows a toast, and a userName query parameter. path
     * defaults to an empty string and environment to 0. A non-numeric environment makes parseInt
     * throw, which is caught and logged, so nothing launches.
     */
    public final void openWechatMiniProgram() {

        try {
            if (UserUtils.isWechatInstalled(this)) {
                Uri data = getIntent().getData();
                if (data != null) {
                    String userName = data.getQueryParameter("userName");
                    String path = data.getQueryParameter("path");
                    String env = data.getQueryParameter("environment");
                    if (userName != null) {
                        IWXService wxService = HelloRouter.getService(IWXService.class);
                        if (wxService != null) {
                            wxService.launchMiniProgram(
                                    this, userName,
                                    (path != null ? path : ""),
                                    Integer.parseInt(env != null ? env : "0")
                            );
                        }

                    }
                }

            } else {
                HMUIToast.toast(this, getString(R.string.user_str_wechat_not_install));
            }

        } catch (Exception e) {
            HiLogger.e(e.toString());
        }


    }

}
