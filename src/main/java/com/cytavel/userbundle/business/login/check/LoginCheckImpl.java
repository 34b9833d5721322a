/*
 * Completes a login once the server has returned a LoginInfo. logoutThenLogin ends the previous
 * session, and saveLoginInfo then stores the new user in shared preferences and the database,
 * starts a profile refresh, gives the network layer the new credentials and calls
 * onLoginSucceeded. That step records analytics and either hands off to LoginCheckZmFreeImpl to
 * load account data or broadcasts the login action right away. In every branch a registered
 * OnLoginSuccessListener is called instead of closing the screen. The loginType field holds the
 * source of the latest login.
 */
package com.cytavel.userbundle.business.login.check;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.maps.model.LatLng;
import com.cytavel.android.component.envrionment.AbstractAppEnvironment;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.corebundle.net.CKNetworkingHelper;
import com.cytavel.corebundle.net.model.data.NetData;
import com.cytavel.corebundle.net.model.data.TcpInfo;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.userbundle.business.account.switchaccount.utils.LoginInfoListSave;
import com.cytavel.userbundle.business.login.check.zmfree.LoginCheckZmFreeImpl;
import com.cytavel.userbundle.business.login.hiubt.UserHiUbtManager;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.business.login.model.entity.UserLoginOperateTrackInfo;
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils;
import com.cytavel.userbundle.business.menu.MenuService;
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;
import com.cytavel.userbundle.environment.UserComponent;
import com.cytavel.userbundle.net.UserNetClient;
import com.cytavel.userbundle.ubt.login.LoginTrackConst;
import com.cytavel.userbundle.ubt.login.LoginTrackHelper;
import com.cytavel.userbundle.ubt.login.LoginTrackSession;
import com.cytavel.userbundle.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.UUID;

public class LoginCheckImpl extends AbstractMustLoginPresenter implements ILoginCheck {

    /**
     * The same view object is passed to the superclass and to zmFreePresenter; it is null-checked
     * before each use here.
     */
    public View view;
    /**
     * Built with the same context and view; it is used only when UserUtils.isLoginSuccess accepts
     * the login.
     */
    public LoginCheckZmFreeImpl zmFreePresenter;

    /**
     * Set at the start of onLoginSucceeded; 1 and 2 trigger the third-party events, and only 2
     * sets is_ali_login.
     */
    public int loginType;
    /**
     * Null means the default ending runs: finishLoginFlow here, or view.finish in the zmFree path
     * for type 2.
     */
    public OnLoginSuccessListener onLoginSuccessListener;

    public LoginCheckImpl(Context context, View view) {
        super(context, view);
        this.context = context;
        this.view = view;
        zmFreePresenter = new LoginCheckZmFreeImpl(context, view);
    }

    /**
     * Overridden with an empty body, so a not-logged-in or invalid-token report changes neither
     * this presenter nor its view.
     */
    @Override
    public void notLoginOrTokenInvalidError() {
    }

    @Override
    public void logoutThenLogin(final int loginType, final LoginInfo loginInfo) {
        UserHiUbtManager.INSTANCE.reset();
        // saveLoginInfo runs only from the logout callback, so the new credentials are written
        // after the old session has been cleared; if onLogoutFinish never fires, the new login is
        // never saved.
        LogoutCommandImpl logoutCommand = new LogoutCommandImpl(context, new LogoutCommand.Callback() {
            @Override
            public void onLogoutFinish() {
                saveLoginInfo(loginType, loginInfo);
            }
        });
        logoutCommand.execute();
    }

    @Override
    public void setOnLoginSuccessListener(OnLoginSuccessListener onLoginSuccessListener) {
        this.onLoginSuccessListener = onLoginSuccessListener;
    }

    /**
     * 保存登陆的用户的信息
     *
     * @param from      登陆来源
     * @param loginInfo 登陆用户的信息
     */
    public final void saveLoginInfo(int from, final LoginInfo loginInfo) {
        // Source 5 keeps the login type the LoginInfo already carries; any other source overwrites
        // it, e.g. from 2 sets type 2 before the object is serialized below.
        if (5 != from) {
            loginInfo.setLoginType(from);
        }
        UserPlatformUtils.INSTANCE.setLastPage("");
        // The same JSON is also written to the database two lines below, so both copies describe
        // the same login.
        SPHandle.getInstance(context, "sp_user_login_success_userinfo")
                .putString("user_login_success_userinfo", JsonUtils.toJson(loginInfo));
        DBAccessor.getInstance().getUserAccessor().saveMobile(loginInfo.getMobile());
        DBAccessor.getInstance().getUserAccessor().saveLoginInfoJson(JsonUtils.toJson(loginInfo));
        //发送MineInfoAction  保存个人信息
        refreshMineInfo(loginInfo);
        //设置网络层 （发送者）guid和userGuid(*) + token(*) + key(*)
        NetData data = new NetData()
                .setGuid(loginInfo.getGuid())
                .setClientId(ClientIdUtils.getClientId(context))
                .setToken(loginInfo.getToken())
                .setKey(loginInfo.getKey());

        //长连信息重置
        AbstractAppEnvironment serverEnvironment = UserComponent.getInstance().getServerEnvironment();
        // Without a server environment the NetData built above is never applied; only an analytics
        // event records the case.
        if (serverEnvironment != null) {
            TcpInfo tcpInfo = new TcpInfo();
            tcpInfo.setTcpServer(serverEnvironment.getTcpServer());
            tcpInfo.setTcpPort(serverEnvironment.getTcpPort());
            CKNetworkingHelper.setNetData(context, false, data, tcpInfo);
        } else {
            UbtUtil.addPlatformCustomEvent("user_server_env_null", null);
        }
        //保存ssid,配置过就用配置的
        if (TextUtils.isEmpty(SPHandle.getDefault(context).getString("sp_app_ssid"))) {
            // A 32-character hex id made from a random UUID with its dashes removed; once stored,
            // later logins find the key non-empty and keep it.
            String ssid = UUID.randomUUID().toString().replace("-", "");
            SPHandle.getDefault(context).putString("sp_app_ssid", ssid);
        }

        // Called right after the profile request has only been started, so success handling does
        // not wait for that response.
        onLoginSucceeded(from, loginInfo);
    }

    /**
     * The default ending when no listener is set: it closes the view, and first starts the home
     * module if the login was triggered by an invalid token. This class reads the sp_user_login
     * flag but never clears it.
     */
    public final void finishLoginFlow() {
        boolean isLoginFromTokenInvalid = SPHandle.getInstance(context, "sp_user_login")
                .getBoolean("user_login_is_from_token_invalid", false);
        if (isLoginFromTokenInvalid) {
            ModuleManager.start(context, "module.action.app.home", null, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (view != null) {
            view.finish();
        }
    }

    public final void onLoginSucceeded(int from, final LoginInfo loginInfo) {
        this.loginType = from;
        // beginTime is used only as loginTime in the third-party login event below.
        String beginTime = SPHandle.getInstance(context, "sp_user_login_action_begin_time_config")
                .getString("user_login_action_begin_time");

        //记录app非首次登陆
        SPHandle.getInstance(context, "sp_hello_bike_app")
                .putBoolean("is_app_not_first_login", true);

        // Third-party logins map their type to 0 or 1 for the events, e.g. loginType 1 sends "0"
        // and loginType 2 sends "1".
        if (loginType == 1
                || loginType == 2) {

            HashMap<String, String> thirdLoginMap = new HashMap<>();
            thirdLoginMap.put("loginTime", beginTime);
            thirdLoginMap.put("loginType", String.valueOf(loginType == 1 ? 0 : 1));
            thirdLoginMap.put("loginResult", "成功");
            UbtUtil.addPlatformCustomEvent("login_Process", thirdLoginMap);

            HashMap<String, String> successMap = new HashMap<>();
            successMap.put("loginType", String.valueOf(loginType == 1 ? 0 : 1));
            UbtUtil.addPlatformCustomEvent("user.login.success", successMap);
        }
        // nullToEmpty makes a missing guid go out as an empty string.
        UserUtils.trackUserEvent(context, EmptyUtils.nullToEmpty(loginInfo.getGuid()), "__login");
        trackInputMobile(loginInfo.getMobile());

        // Accepted logins load account info through zmFreePresenter, which hides loading,
        // broadcasts and ends the flow itself once the loader succeeds; other logins do those
        // steps here at once, without loading account info.
        if (UserUtils.isLoginSuccess(loginInfo)) {
            UbtUtil.addPlatformCustomEvent("login_success", null);

            HashMap<String, String> map = new HashMap<>();
            map.put("userid", loginInfo.getGuid());
            UbtUtil.addPlatformCustomEvent("__register", map);
            //加载用户账户相关信息
            zmFreePresenter.loadAccountAndContinue(loginType, loginInfo.getZmxyFreeResult(), onLoginSuccessListener);
        } else {
            if (view != null) {
                view.hideLoading();
            }
            //发送登录Action
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(new Intent("com.cytavel.login.action"));
            // A listener replaces finishLoginFlow, so the caller decides how the screen ends.
            if (onLoginSuccessListener != null) {
                onLoginSuccessListener.onLoginSuccess();
            } else {
                finishLoginFlow();
            }
        }

        // Latitude and longitude stay 0 when LocationManager has no position, so the event always
        // carries both fields.
        String clientId = ClientIdUtils.getClientId(context);//设备Id
        double lat = 0;//经纬度
        double lon = 0;
        LatLng latLng = LocationManager.getInstance().getLatLng();
        if (latLng != null) {
            lat = latLng.latitude;
            lon = latLng.longitude;
        }

        HashMap<String, String> loginSuccessMap = new HashMap<>();
        // page carries the numeric login type, the same value passed in as from.
        loginSuccessMap.put("page", String.valueOf(loginType));
        loginSuccessMap.put("clientId", clientId);
        loginSuccessMap.put("userGuid", loginInfo.getGuid());
        loginSuccessMap.put("mobile", loginInfo.getMobile());
        loginSuccessMap.put("lat", String.valueOf(lat));
        loginSuccessMap.put("lng", String.valueOf(lon));
        UbtUtil.addPlatformCustomEvent("user_login_success", loginSuccessMap);
        // Written on every successful login, so it is true only while the latest login had type 2.
        SPHandle.getDefault(context).putBoolean("is_ali_login", loginType == 2);

        // Logged in both branches above, whether or not account info has loaded yet.
        LoginTrackHelper.trackLoginResult(
                context,
                LoginTrackSession.getCurrentPage(),
                LoginTrackConst.loginTypeFromCheckType(loginType),
                "success",
                null,
                loginInfo.getMobile(),
                null
        );
    }

    /**
     * Requests the user's profile and, on the main thread, adds this login to the saved account
     * list and marks it as the current account; only the success callback is overridden, so other
     * outcomes get ApiObserver's own handling.
     */
    public final void refreshMineInfo(final LoginInfo loginInfo) {
        UserNetClient.INSTANCE.create(MenuService.class).getMineInfo(new MineInfoAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<MineInfo>(this) {
                    @Override
                    public void onApiSuccess(MineInfo response) {
                        // Keeps ApiObserver's own success behavior before the account list is
                        // updated.
                        super.onApiSuccess(response);
                        LoginInfoListSave.INSTANCE.addLoginInfo(LoginCheckImpl.this.context, loginInfo, response);
                        LoginInfoListSave.INSTANCE.saveCurrentAccountInfo(LoginCheckImpl.this.context, loginInfo, response);
                    }
                });
    }

    /**
     * Reports how the phone number was entered, from JSON stored in sp_user_login; nothing is sent
     * when the stored text is empty or parsing yields null.
     */
    public final void trackInputMobile(String mobile) {
        String trackStr = SPHandle.getInstance(context, "sp_user_login")
                .getString("user_login_operate_track_info", "");
        if (!TextUtils.isEmpty(trackStr)) {
            UserLoginOperateTrackInfo trackInfo = JsonUtils.fromJson(trackStr, UserLoginOperateTrackInfo.class);
            if (trackInfo != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("userMobile", mobile);
                map.put("inputType", String.valueOf(trackInfo.getInputType()));
                map.put("inputTime", String.valueOf(trackInfo.getInputTime()));
                map.put("inputBack", String.valueOf(trackInfo.getInputBack()));
                UbtUtil.addPlatformPageView("signup_login_mobile_input", map);
            }
        }
    }

}
