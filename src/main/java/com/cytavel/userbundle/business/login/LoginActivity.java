/*
 * Hosts the login screen. init reads the launch Intent's extras, builds the presenter and hands it
 * the Intent. After that, the activity forwards strategy choices, third-party login requests, back
 * presses and new Intents to the presenter. Login customization arrives as a serialized extra and
 * is cached in LoginCustomizationResolver. The activity registers with LoginStackManager in init,
 * and both finish and onDestroy unregister it and reset that cache.
 */
package com.cytavel.userbundle.business.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.util.FragmentManagementUtil;
import com.cytavel.component.logger.Logger;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.userbundle.business.autonym.AutonymStackManager;
import com.cytavel.userbundle.business.autonym.system.AutonymActivity;
import com.cytavel.userbundle.business.login.customization.LoginCustomizationResolver;
import com.cytavel.userbundle.business.login.customization.LoginCustomizationResult;
import com.cytavel.userbundle.business.login.listener.ILoginCallback;
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy;
import com.cytavel.userbundle.business.login.presenter.NewLoginPresenter;
import com.cytavel.userbundle.business.login.presenter.NewLoginPresenterImpl;
import com.cytavel.userbundle.business.login.quicklogin.UserQuickLoginManager;
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager;
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils;
import com.cytavel.userbundle.ubt.login.LoginTrackSession;
import com.cytavel.userbundle.utils.UserUtils;
import com.sankuai.waimai.router.annotation.RouterUri;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

@RouterUri(path = "/user/login/v1")
public class LoginActivity extends BaseActivity
    implements NewLoginPresenter.View, ILoginCallback {

    public static void startLogin(Context context) {
        startLoginWithTokenFlag(context, false);
    }

    public static void startLoginWithTokenFlag(Context context, boolean isFromTokenInValid) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("isFromTokenInValid", isFromTokenInValid);
        context.startActivity(intent);
    }


    public NewLoginPresenter presenter;
    /**
     * Starts from the "isOpenQuickLogin" extra (default true). initQuickLogin may then lower it
     * when canQuickLogin fails for this device.
     */
    public boolean quickLoginEnabled = true;
    // Login type passed in through the intent
    public String loginType = "";

    @Override
    public int getContentView() {
        return R.layout.user_activity_new_login;
    }

    @Override
    public void init() {
        super.init();
        LoginTrackSession.startSession();
        UserUtils.onPageCreate(this, "login");
        Intent intent = getIntent();
        quickLoginEnabled = intent.getBooleanExtra("isOpenQuickLogin", true);
        // A null or empty extra keeps the default empty loginType instead of overwriting it.
        String loginType = intent.getStringExtra("loginType");
        if (!TextUtils.isEmpty(loginType)) {
            this.loginType = loginType;
        }
        boolean disableClearLoginStack = intent.getBooleanExtra("disableClearLoginStack", false);
        presenter = new NewLoginPresenterImpl(this, this, disableClearLoginStack);
        setPresenter(presenter);
        // The customization is cached before quick login is checked and before the presenter
        // handles the Intent.
        applyCustomization(intent);
        if (quickLoginEnabled) {
            initQuickLogin();
        }

        // Writes the resolved flag back so handleIntent sees it. For example, a caller passing
        // true on a device where canQuickLogin returns false ends up with false in the Intent.
        intent.putExtra("isOpenQuickLogin", quickLoginEnabled);
        presenter.handleIntent(intent);
        LoginStackManager.getInstance().register(this);
    }

    @Override
    public boolean isTintStatusBar() {
        return false;
    }

    @Override
    public String getLoginType() {
        return this.loginType;
    }

    @Override
    public void onStrategySelected(@NotNull LoginStrategy loginStrategy) {
        // presenter is null after onDestroy, so a late strategy callback is logged and dropped
        // instead of being dereferenced.
        if (presenter == null) {
            Logger.e("LoginActivity onChangeLogin is crash");
            return;
        }
        presenter.onStrategySelected(loginStrategy);
    }

    public final void initQuickLogin() {
        // Only called when the flag is already true, so this can turn it off but never on.
        quickLoginEnabled = UserQuickLoginManager.canQuickLogin(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Passes AutonymActivity's simple class name to AutonymStackManager.unregister before the
        // login state is cleared.
        AutonymStackManager.getInstance().unregister(AutonymActivity.class.getSimpleName());
        clearLoginState();
    }

    /**
     * Entry points the strategy screens use to start a third-party login through the presenter.
     */
    public void startAliLogin(boolean isAlEasyLogin) {
        presenter.onAliLogin(isAlEasyLogin);
    }

    /**
     * Same as startAliLogin. The handle* methods below likewise forward to their start*
     * counterparts, so every entry point reaches the same presenter call.
     */
    public void startAlLogin(boolean isAlEasyLogin) {
        startAliLogin(isAlEasyLogin);
    }

    public void startWeChatLogin(boolean isWeChatEasyLogin) {
        presenter.onWeChatLogin(isWeChatEasyLogin);
    }

    public void startExternalLogin(boolean isIcon) {
        presenter.onHelloAppLogin(isIcon);
    }

    public void handleAliLogin(boolean isAlEasyLogin) {
        startAliLogin(isAlEasyLogin);
    }

    public void handleWeChatLogin(boolean isWeChatEasyLogin) {
        startWeChatLogin(isWeChatEasyLogin);
    }

    public void handleExternalLogin(boolean isIcon) {
        startExternalLogin(isIcon);
    }

    public void setProtocolChecked(boolean flag) {
        presenter.setProtocolChecked(flag);
    }

    public void setQuickLoginReady(boolean flag) {
        presenter.setQuickLoginReady(flag);
    }

    public void setLoadingVisible(boolean flag) {
        presenter.setLoadingVisible(flag);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        presenter.onBackPressed();

    }

    @Override
    public void onDestroy() {
        // Cleared first, so onStrategySelected takes its null branch if it is called during or
        // after teardown.
        presenter = null;
        UserUtils.onPageDestroy(this, "login");
        UserPlatformUtils.INSTANCE.setLoginParams(null);
        clearLoginState();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored Intent makes later getIntent calls return this one instead of the
        // launch Intent.
        setIntent(intent);
        Uri data = intent.getData();
        String uri = null;
        if (data != null) {
            uri = data.toString();
        }
        // The Intent's data URI as a string, or null when there is none, goes to the external-auth
        // handler before the general onNewIntent handling.
        presenter.onExternalAuthResult(uri);
        presenter.onNewIntent(intent);
    }

    @Override
    public void onAbort() {
        // An abort is handled exactly as a back press, including the presenter notification.
        onBackPressed();
    }

    @Override
    public Fragment createContentFragment(Class<? extends Fragment> class1) {
        return FragmentManagementUtil.showFragment(this, getSupportFragmentManager(), cn.com.zrent.app.R.id.content_fl, class1, false);
    }

    public final void clearLoginState() {
        LoginCustomizationResolver.resetCachedResult();
        // Runs from both finish and onDestroy, so on a normal close the reset and the unregister
        // happen twice. It passes this class's simple name to unregister.
        LoginStackManager.getInstance().unregister(getClass().getSimpleName());

    }

    public final void applyCustomization(Intent intent) {
        // Starts from the empty result. A missing extra, an extra of another type, or any
        // exception while reading it all cache the empty customization, replacing whatever was
        // cached before.
        LoginCustomizationResult loginCustomizationResult = LoginCustomizationResult.Companion.getEmpty();
        try {
            Serializable serializable = intent.getSerializableExtra("userLiteLoginCustomizationResult");
            if (serializable instanceof LoginCustomizationResult) {
                loginCustomizationResult = (LoginCustomizationResult) serializable;
            }
        } catch (Exception ignored) {
        }
        LoginCustomizationResolver.setCachedResult(loginCustomizationResult);
    }


}
