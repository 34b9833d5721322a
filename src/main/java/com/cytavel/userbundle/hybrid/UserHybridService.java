/*
 * Answers H5 pages through the hybrid bridge under the service name "business/user". Each
 * annotated method reads the page's JSON model from the JsCallProto, acts on the native side
 * (login state, certification, city info, screenshots, account deletion, settings) and replies
 * through the JS callback handler with the call's callback id. The certification flows register a
 * callback in the CertAuthCallbackInstance singleton and then start a native flow. The page gets
 * its reply only when that singleton's invoke runs, using the status and message stored there.
 * Login and user-info updates go through UserUtils and end in local broadcasts, and several
 * methods only open screens and never reply.
 */
package com.cytavel.userbundle.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.zrent.app.R;

import com.carkey.hybrid.BaseHybridService;
import com.carkey.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.router.HelloRouter;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.user.service.IUserModuleService;
import com.cytavel.user.service.UserServiceManager;
import com.cytavel.user.service.services.alipayauth.IAliPayAuthService;
import com.cytavel.user.service.services.alipayauth.model.AuthInfo;
import com.cytavel.user.service.services.alipayauth.model.CertScope;
import com.cytavel.user.service.services.localcity.ILocalCityInfoService;
import com.cytavel.user.service.services.localcity.model.LocalCityInfo;
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity;
import com.cytavel.userbundle.business.autonym.system.shortcut.AlipayAutonym;
import com.cytavel.userbundle.business.deleteaccount.rule.OfflineDeleteAccountRuleActivity;
import com.cytavel.userbundle.business.deleteaccount.utils.OfflineDeleteAccountRuleStackManager;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.business.login.model.entity.RebindLoginInfo;
import com.cytavel.userbundle.screenshot.h5observer.ScreenShotObserver;
import com.cytavel.userbundle.utils.UserUtils;
import com.yanzhenjie.permission.AndPermission;

import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

@HybridService(name = "business/user")
public class UserHybridService extends BaseHybridService {
    @HybridMethod
    public void logout(final JsCallProto jsCallProto) {
        // Runs the shared logout command. When it finishes, the home route opens and then the
        // logout action is broadcast locally. The page gets no reply.
        new LogoutCommandImpl(getActivity(), new LogoutCommand.Callback() {
            @Override
            public void onLogoutFinish() {
                HelloRouter.open(getActivity(), "/app/home");

                Intent intent = new Intent("com.cytavel.logout.action");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }
        }).execute();
    }

    @HybridMethod
    public void getTokenAndKey(JsCallProto jsCallProto) {
        String model = jsCallProto.getModel();
        boolean isFromTokenInvalid = true;

        // Any stored user info counts as logged in. In that case the model, including needLogin,
        // is never read.
        String userBean = DBAccessor.getInstance().getUserAccessor().getUserInfo();
        if (!TextUtils.isEmpty(userBean)) {
            String notNewAlipayUserBean = DBAccessor.getInstance().getUserAccessor().getMobile();
            try {
                JSONObject jsonObject = new JSONObject(userBean);
                // optString gives "" for a missing key, so each of these fields is present in the
                // reply as a string. For example, stored {"guid":"g1"} yields userGuid "g1" and
                // key "", token "", ticket "", userNewId "".
                jsonObject.put("userGuid", jsonObject.optString("guid"));
                jsonObject.put("key", jsonObject.optString("key"));
                jsonObject.put("token", jsonObject.optString("token"));
                jsonObject.put("ticket", jsonObject.optString("ticket"));
                jsonObject.put("userNewId", jsonObject.optString("userNewId"));
                // The mobile held by the user accessor wins whenever it is non-null. Otherwise the
                // value inside the stored user info is used.
                jsonObject.put("mobile", notNewAlipayUserBean == null ? jsonObject.optString("mobile") : notNewAlipayUserBean);
                getJsCallbackHandler().callbackOk(jsonObject, jsCallProto.getCallbackId());
                return;
            } catch (JSONException e) {
                getJsCallbackHandler().callbackOk(new JSONObject(), jsCallProto.getCallbackId());
                traceException(e, "HybridMethod:getTokenAndKey");
                return;
            }
        }
        try {
            JSONObject jsonObject = new JSONObject(model);
            // getBoolean throws when needLogin is missing or not a boolean. The outer catch then
            // replies with an empty object instead of the empty-field result.
            boolean needLogin = jsonObject.getBoolean("needLogin");
            if (needLogin) {
                Intent intent = new Intent();
                // Defaults to true when the key is missing or not a boolean. The extra is passed
                // under the same key spelling to the login screen.
                try {
                    isFromTokenInvalid = jsonObject.getBoolean("isFromTokenInValid");
                } catch (Exception e) {
                }
                intent.putExtra("isFromTokenInValid", isFromTokenInvalid);
                intent.setClassName(getActivity(), "com.cytavel.userbundle.business.login.LoginActivity");
                getActivity().startActivity(intent);
            }

            // 未登录时回传空的用户信息
            JSONObject emptyResult = new JSONObject();
            // The empty result is sent whether or not the login screen was opened. Logging in
            // there does not answer this call.
            emptyResult.put("token", "");
            emptyResult.put("mobile", "");
            emptyResult.put("userGuid", "");
            emptyResult.put("key", "");
            emptyResult.put("ticket", "");
            getJsCallbackHandler().callbackOk(emptyResult, jsCallProto.getCallbackId());
        } catch (JSONException e) {
            getJsCallbackHandler().callbackOk(new JSONObject(), jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:getTokenAndKey");
        }
    }

    @HybridMethod
    private void user_openAliPayCertAuth(final JsCallProto jsCallProto) {
        try {
            Activity activity = getActivity();
            // Without an activity the method returns and the page gets no reply.
            if (activity == null) {
                return;
            }

            String model = jsCallProto.getModel();
            JSONObject jsonObject = new JSONObject(model);
            String scope = getStringOr(jsonObject, "scope", "");
            String desUrl = getStringOr(jsonObject, "desUrl", "");
            boolean isCertStatus = getBooleanOr(jsonObject, "isCertStatus", false);
            int scene = getIntOr(jsonObject, "openType", 1001);
            boolean showQueryAccount = getBooleanOr(jsonObject, "showQueryAccount", true);

            CertAuthCallback c = new CertAuthCallback() {
                @Override
                public void invoke() {
                    callbackCertStatus(jsCallProto);
                }
            };
            // The callback is registered before the auth request starts, so a later invoke on the
            // singleton finds it and replies through callbackCertStatus.
            CertAuthCallbackInstance.getInstance().registerCallback(c);

            AlipayAutonym alipayAutonym = new AlipayAutonym(activity, scope, scene, desUrl, "", isCertStatus, showQueryAccount);
            alipayAutonym.requestAuthInfo();
        } catch (Exception e) {
            // A malformed model or any other failure while setting up gives a bare failure reply.
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }
    }

    /**
     * A missing key, or a value such as the number 1, throws inside getBoolean and so returns the
     * default.
     */
    public final boolean getBooleanOr(JSONObject jsonObject, String key, boolean defaultValue) {
        try {
            return jsonObject.getBoolean(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    /**
     * A numeric string such as "1002" is converted by getInt. A missing or non-numeric value
     * returns the default.
     */
    public final int getIntOr(JSONObject jsonObject, String key, int defaultValue) {
        try {
            return jsonObject.getInt(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    /**
     * Only a thrown JSONException, as for a missing key, leads to the default.
     */
    public final String getStringOr(JSONObject jsonObject, String key, String defaultValue) {
        try {
            return jsonObject.getString(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    private void callbackCertStatus(JsCallProto jsCallProto) {

        // Status 0 gives a success reply with {certStatus, msg}. Any other status gives a failure
        // carrying the same object and the message as error text. For example, with status -1 and
        // message "x", the page sees a failure with msg "x".
        JSONObject jsonObject = new JSONObject();
        int certStatus = CertAuthCallbackInstance.getInstance().getCertStatus();
        String message = CertAuthCallbackInstance.getInstance().getMessage();
        try {
            jsonObject.put("certStatus", certStatus);
            jsonObject.put("msg", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (certStatus == 0) {
            getJsCallbackHandler().callbackOk(jsonObject, jsCallProto.getCallbackId());
        } else {
            getJsCallbackHandler().callbackFail(jsonObject, message, jsCallProto.getCallbackId());
        }

    }

    //把认证结果回传给平台，让平台去处理
    private void callbackPlatformCertStatus(JsCallProto jsCallProto) {

        // Unlike callbackCertStatus, this always replies with success and sends only certStatus,
        // leaving the page to interpret it.
        JSONObject jsonObject = new JSONObject();
        int certStatus = CertAuthCallbackInstance.getInstance().getCertStatus();
        try {
            jsonObject.put("certStatus", certStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getJsCallbackHandler().callbackOk(jsonObject, jsCallProto.getCallbackId());
    }

    @HybridMethod
    public void getLocalCityInfo(JsCallProto jsCallProto) {

        // Set only after every field has been put. A missing service, a null info or a
        // JSONException therefore ends in exactly one failure reply.
        boolean isInit = false;
        ILocalCityInfoService localCityInfoService = HelloRouter.getService(ILocalCityInfoService.class);
        if (localCityInfoService != null) {
            LocalCityInfo info = localCityInfoService.getLocalCityInfo(getActivity());
            if (info != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("cityCode", info.getCityCode());
                    jsonObject.put("adCode", info.getAdCode());
                    jsonObject.put("cityName", info.getCityName());
                    jsonObject.put("adName", info.getAdName());
                    jsonObject.put("lat", info.getLatitude());
                    jsonObject.put("lng", info.getLongitude());
                    jsonObject.put("sourceType", info.getSourceType());
                    isInit = true;
                    getJsCallbackHandler().callbackOk(jsonObject, jsCallProto.getCallbackId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!isInit) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }
    }

    @HybridMethod
    public void openAlipayAuth(final JsCallProto jsCallProto) {
        IUserModuleService userModuleService = UserServiceManager.getUserModuleService();
        if (userModuleService != null) {
            IAliPayAuthService aliPayAuthService = userModuleService.getAliPayAuthService();
            if (aliPayAuthService != null) {
                // If the user module or its Alipay auth service is absent, the page never gets a
                // reply.
                aliPayAuthService.startAliPayAuth(getActivity(), CertScope.DEFAULT, new Function2<Integer, AuthInfo, Unit>() {
                    @NotNull
                    public final JSONObject buildFailResult(Integer code) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("code", code);
                            jsonObject.put("errorMsg", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return jsonObject;
                    }

                    @NotNull
                    public final JSONObject buildSuccessResult(AuthInfo info) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // On success "code" carries the auth code from AuthInfo, while on
                            // failure it carries the numeric result code.
                            jsonObject.put("code", info.getAuthCode());
                            jsonObject.put("errorMsg", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return jsonObject;
                    }

                    @Override
                    public Unit invoke(Integer code, AuthInfo info) {
                        // A result code of zero means success, and any other value is reported as
                        // a failure with an empty error text.
                        if (code.intValue() == 0) {
                            getJsCallbackHandler().callbackOk(buildSuccessResult(info), jsCallProto.getCallbackId());
                        } else {
                            getJsCallbackHandler().callbackFail(buildFailResult(code), "", jsCallProto.getCallbackId());
                        }
                        return null;
                    }
                });
            }
        }
    }

    //打开系统设置页
    @HybridMethod
    public void openSystemSettingPage(JsCallProto jsCallProto) {
        // Opens the permission settings screen through AndPermission without replying to the page.
        AndPermission.with(getActivity()).runtime().setting().start();
    }

    @HybridMethod
    public void showOrHideCSEntry(JsCallProto jsCallProto) {
    }

    @HybridMethod
    public void travelDataAddTakeScreenshotNotification(JsCallProto jsCallProto) {
        // A null proto, or a missing or empty pageKey, registers nothing and sends no reply.
        if (jsCallProto == null) {
            return;
        }

        try {
            String model = jsCallProto.getModel();
            JSONObject jsonObject = new JSONObject(model);
            String pageKey = jsonObject.getString("pageKey");
            if (!TextUtils.isEmpty(pageKey)) {
                // The observer stays registered under pageKey until
                // travelDataRemoveTakeScreenshotNotification is called with the same key. Each
                // value it receives is sent as {type: value} under the same callback id.
                ScreenShotObserver.INSTANCE.addObserver(pageKey, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        try {
                            JSONObject content = new JSONObject();
                            content.put("type", s);
                            getJsCallbackHandler()
                                    .callbackOk(content, jsCallProto.getCallbackId());
                        } catch (Exception e) {
                            // A failure while building one notification sends a failure reply for
                            // that event only; the observer stays registered.
                            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @HybridMethod
    public void travelDataRemoveTakeScreenshotNotification(JsCallProto jsCallProto) {
        if (jsCallProto == null) {
            return;
        }

        try {
            String model = jsCallProto.getModel();
            JSONObject jsonObject = new JSONObject(model);
            String pageKey = jsonObject.getString("pageKey");
            if (!TextUtils.isEmpty(pageKey)) {
                // Only the observer stored under this pageKey is removed. Errors are printed and
                // the page gets no reply.
                ScreenShotObserver.INSTANCE.removeObserver(pageKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @HybridMethod
    public void user_openPlatformCertAuth(final JsCallProto jsCallProto) {

        // When logged out, this only opens the login screen. Nothing is registered and no reply is
        // sent.
        if (!UserUtils.isLogin()) {
            LoginActivity.startLogin(getActivity());
            return;
        }

        try {
            String model = jsCallProto.getModel();
            JSONObject jsonObject = new JSONObject(model);
            String source = "";
            String desUrl = "";
            boolean backToFrom = true; //默认为true
            boolean showPlatformHint = true;//是否展示平台提示,默认为true
            // Each optional field is read in its own try, so one missing key leaves the other
            // values and defaults untouched.
            try {
                source = jsonObject.getString("source");
            } catch (Exception e) {
            }
            try {
                desUrl = jsonObject.getString("desUrl");
            } catch (Exception e) {
            }
            try {
                backToFrom = jsonObject.getBoolean("backToFrom");
            } catch (Exception e) {
            }
            try {
                showPlatformHint = jsonObject.getBoolean("showPlatformHint");
            } catch (Exception e) {
            }

            // With an empty source nothing starts and the page gets no reply. Otherwise the
            // callback, answered through callbackPlatformCertStatus, is registered before the
            // screen opens.
            if (!TextUtils.isEmpty(source)) {
                CertAuthCallback c = new CertAuthCallback() {
                    @Override
                    public void invoke() {
                        callbackPlatformCertStatus(jsCallProto);
                    }
                };
                CertAuthCallbackInstance.getInstance().registerCallback(c);
                Intent intent = new Intent(getActivity(), AutonymFastActivity.class);
                intent.putExtra("source", source);
                intent.putExtra("desUrl", desUrl);
                intent.putExtra("backToFrom", backToFrom);
                intent.putExtra("showPlatformHint", showPlatformHint);
                getActivity().startActivity(intent);
            }
        } catch (Exception e) {
        }

    }

    @HybridMethod
    public void user_logoffCurrentAccount(JsCallProto jsCallProto) {
        // Opens the delete-account rule route without replying to the page.
        HelloRouter.open(getActivity(), "/user_list/delete_account_rule");
    }

    @HybridMethod
    public void user_logoffAccountFromReasonsPage(JsCallProto jsCallProto) {
        try {
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            // optString and optBoolean give "" and false for missing keys. For example,
            // {"isMultiIdentity":true} with no phoneNumber opens the delete-account select route.
            String phoneNumber = jsonObject.optString("phoneNumber");
            boolean isMultiIdentity = jsonObject.optBoolean("isMultiIdentity");
            if (!phoneNumber.isEmpty()) {
                Intent offlineDeleteAccountRuleActivity = new Intent(getActivity(), OfflineDeleteAccountRuleActivity.class);
                offlineDeleteAccountRuleActivity.putExtra("phoneNumber", phoneNumber);
                getActivity().startActivity(offlineDeleteAccountRuleActivity);
            } else {
                if (isMultiIdentity) {
                    HelloRouter.open(getActivity(), "/user_list/delete_account_select");
                } else {
                    HelloRouter.open(getActivity(), "/user_list/delete_account_rule");
                }
            }
            // The current activity closes after any of the three screens is started. A reply is
            // sent only on failure.
            getActivity().finish();
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }
    }

    @HybridMethod
    public void user_logoffOtherAccount(JsCallProto jsCallProto) {
        try {
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            String encryptUid = jsonObject.optString("encryptUid");
            // The screen opens only for a non-empty encryptUid. The callback handler and id are
            // stored in either case, so the page is answered later from
            // OfflineDeleteAccountRuleStackManager. Exceptions are swallowed silently.
            if (!encryptUid.isEmpty()) {
                Intent offlineDeleteAccountRuleActivity = new Intent(getActivity(), OfflineDeleteAccountRuleActivity.class);
                offlineDeleteAccountRuleActivity.putExtra("encryptUid", encryptUid);
                getActivity().startActivity(offlineDeleteAccountRuleActivity);
            }

            OfflineDeleteAccountRuleStackManager.getInstance().setJsCallback(getJsCallbackHandler(), "", jsCallProto.getCallbackId());
        } catch (Exception e) {
        }
    }

    @HybridMethod
    public void user_logoutCurrentAccountAndLogin(JsCallProto jsCallProto) {
        // Same as logout, except that after the home route it also opens login with quick login
        // turned off. The broadcast is sent after both screens are opened.
        new LogoutCommandImpl(getActivity(), new LogoutCommand.Callback() {
            @Override
            public void onLogoutFinish() {
                HelloRouter.open(getActivity(), "/app/home");
                HelloRouter.build(getActivity(), "/user/login").withBoolean("isOpenQuickLogin", false).start();

                Intent intent = new Intent("com.cytavel.logout.action");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }
        }).execute();
    }

    @HybridMethod
    public void user_setPersonalizedRecommend(final JsCallProto jsCallProto) {
        try {
            final Activity context = getActivity();
            if (context == null) {
                return;
            }
            String model = jsCallProto.getModel();
            JSONObject jsonObject = new JSONObject(model);
            // adRecommendEnable is required. If it is missing, getBoolean throws and the page gets
            // a failure reply.
            boolean isEnable = jsonObject.getBoolean("adRecommendEnable");
            // The value is saved before the broadcast, so a receiver reading the preference rather
            // than the extra already gets the new value.
            SPHandle.getInstance(context, "sp_hello_bike_app").putBoolean("adRecommendEnable", isEnable);

            Intent intent = new Intent();
            intent.setAction("hello.user.adPersonalizedRecommend.changed");
            intent.putExtra("adRecommendEnable", isEnable);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            getJsCallbackHandler().callbackOk(new JSONObject(), jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }
    }

    @HybridMethod
    public void user_setUserInfo(final JsCallProto jsCallProto) {
        try {
            String model = jsCallProto.getModel();
            RebindLoginInfo rebindLoginInfo = JsonUtils.fromJson(model, RebindLoginInfo.class);
            // A model that does not parse to info, or a missing activity, does nothing and sends
            // no reply. No path in this method replies to the page.
            if (rebindLoginInfo != null && getActivity() != null) {
                String scene = rebindLoginInfo.getScene();
                // A null scene maps to "8", which matches no case. It therefore takes the default
                // branch without switching on null.
                switch (scene == null ? "8" : scene) {
                    case "6":
                        refreshUserInfo(rebindLoginInfo);
                        break;
                    case "7":
                        //登录
                        Activity activity = getActivity();
                        UserUtils.saveLoginInfo(activity, rebindLoginInfo);
                        UserUtils.updateUserInfo(activity, rebindLoginInfo);
                        // 如果没有ssid，需要生成并持久化
                        String ssid = SPHandle.getDefault(activity).getString("sp_app_ssid");
                        if (TextUtils.isEmpty(ssid)) {
                            // A random UUID with its hyphens stripped gives 32 hex characters. It
                            // is generated only when no ssid is stored, so an existing one is
                            // kept.
                            ssid = UUID.randomUUID().toString().replace("-", "");
                            SPHandle.getDefault(activity).putString("sp_app_ssid", ssid);
                        }
                        afterLogin(activity, rebindLoginInfo);
                        break;
                    default:
                        refreshUserInfo(rebindLoginInfo);
                        // The default branch shows the mobile-change toast and sends its broadcast
                        // through refreshUserInfo, and then also broadcasts the login action.
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.cytavel.login.action"));
                        break;
                }

                // The home route opens after each of the three scene branches.
                HelloRouter.open(getActivity(), "/app/home"); //返回首页
            }
        } catch (Exception e) {
            // Failures are only reported as a tracking event carrying the exception message.
            BasePointUbtEvent event = new BasePointUbtEvent("apmError_user_module_exception", "platform");
            event.putBusinessInfo("setUserInfo", e.getMessage());
            HiUBT.getInstance().track(event);
        }
    }

    public final void refreshUserInfo(LoginInfo loginInfo) {
        // The incoming info is merged with the stored info before saving. The mobile-change step,
        // and the newMobile it broadcasts, use the merged result.
        LoginInfo tempLoginInfo = UserUtils.mergeLoginInfo(getActivity(), loginInfo);
        UserUtils.updateUserInfo(getActivity(), tempLoginInfo);
        afterMobileChanged(tempLoginInfo);
    }

    /**
     * 更换手机之后
     */
    public final void afterMobileChanged(LoginInfo loginInfo) {
        // Needs a non-null activity for the string and the toast. Callers in this class check for
        // one first.
        onLoginInfoReady(loginInfo);

        //提示
        String tip = getActivity().getString(R.string.change_mobile_success);
        HMUIToast.toastSuccess(getActivity(), tip);

        //发送广播
        Intent intent = new Intent("com.cheyaoshi.mobile.change");
        intent.putExtra("newMobile", loginInfo.getMobile());
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    // 登录后
    public final void afterLogin(Context context, LoginInfo loginInfo) {
        // The preference flags and the login event are written before the login broadcast, so
        // receivers see them. A null guid is tracked as an empty string.
        onLoginInfoReady(loginInfo);

        SPHandle.getInstance(context, "sp_hello_bike_app").putBoolean("is_app_not_first_login", true);
        UserUtils.trackUserEvent(context, EmptyUtils.emptyIfNull(loginInfo.getGuid()), "__login");
        SPHandle.getDefault(context).putBoolean("is_ali_login", false);

        // 发送广播
        Intent intent = new Intent("com.cytavel.login.action");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    //登录信息全部获取完毕后执行
    public final void onLoginInfoReady(LoginInfo loginInfo) {
    }
}
