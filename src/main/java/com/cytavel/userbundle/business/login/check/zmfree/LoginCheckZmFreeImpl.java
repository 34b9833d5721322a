/*
 * Loads the user's account info after a successful login and then ends the login screen.
 * loadAccountAndContinue is the entry point: when the loader succeeds it hides loading, may clear
 * cached deposit data, broadcasts the login action and then calls the listener or closes the
 * screen. isDestroy answers from the screen's lifecycle when the context has one, and otherwise
 * from the base presenter.
 */
package com.cytavel.userbundle.business.login.check.zmfree;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.platform.accountinfo.listener.OnLoadSuccessListener;
import com.cytavel.platform.accountinfo.useraccount.UserAccountInfoLoader;
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.userbundle.business.login.check.ILoginCheck;

public class LoginCheckZmFreeImpl extends AbstractMustLoginPresenter implements ILoginCheckZmFree {

    /**
     * May be null; every use is preceded by a null check.
     */
    public ILoginCheckZmFree.View view;
    /** The screen's lifecycle when the presenter was made with one (an Activity or Fragment context). */
    private final LifecycleOwner lifecycleOwner;

    public LoginCheckZmFreeImpl(Context context, View view) {
        super(context, view);
        this.context = context;
        this.view = view;
        this.lifecycleOwner = context instanceof LifecycleOwner ? (LifecycleOwner) context : null;
    }

    @Override
    public boolean isDestroy() {
        if (lifecycleOwner != null) {
            // Only the DESTROYED state counts, so every earlier state, CREATED included, counts as
            // alive.
            return lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
        }
        return super.isDestroy();
    }

    /**
     * Nothing happens until the loader calls onSuccess; the login type and listener come from
     * LoginCheckImpl.onLoginSucceeded.
     */
    public void loadAccountAndContinue(final int loginType, final String zmFreeResult, final ILoginCheck.OnLoginSuccessListener onLoginSuccessListener) {
        UserAccountInfoLoader.Companion.load(context, new OnLoadSuccessListener<UserAccountInfo>() {
            @Override
            public void onSuccess(UserAccountInfo result) {
                if (view != null) {
                    view.hideLoading();
                }
                // Runs before the login broadcast, so the deposit cache is already cleared when
                // other parts of the app react to it.
                clearDepositCache(result.getAccountStatus());
                //发送登录Action
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.cytavel.login.action"));

                // For type 2 with no listener the view is closed directly, so the invalid-token
                // return to home in finishLoginFlow is skipped.
                if (loginType == 2) {

                    "1".equals(zmFreeResult);

                    if (onLoginSuccessListener != null) {
                        onLoginSuccessListener.onLoginSuccess();
                    } else {
                        if (view != null) {
                            //芝麻免密支付宝登陆退出页面
                            view.finish();
                        }
                    }
                } else {
                    if (onLoginSuccessListener != null) {
                        onLoginSuccessListener.onLoginSuccess();
                    } else {
                        finishLoginFlow();
                    }
                }
            }
        });
    }

    /**
     * The same ending as LoginCheckImpl.finishLoginFlow, applied to this presenter's view.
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

    /**
     * 清除缓存的押金数据
     */
    public final void clearDepositCache(int accountStatus) {
        // Any status other than -1 and -2 wipes the whole sp_last_deposit_success store; e.g. 0
        // clears it, while -1 keeps it.
        if (accountStatus != -2
                && accountStatus != -1) {
            SPHandle.getInstance(context, "sp_last_deposit_success").clear();
        }
    }
}
