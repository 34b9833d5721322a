/*
 * Sends a new nickname to the server and returns it to the calling screen when the server accepts
 * it. changeNickName stores the nickname, shows loading and subscribes to the request. Its success
 * callback sets nicknameChanged and calls back(), which adds the nickname to the result intent
 * only when that flag is set and then finishes the view. showSecurityPswGuide runs on its own: it
 * asks the account service, looked up through the router, whether a security password is set and
 * shows a setup dialog when it is not.
 */
package com.cytavel.userbundle.business.changenickname.presenter;

import android.content.Context;
import android.content.Intent;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.router.HelloRouter;
import com.cytavel.user.service.services.account.IUserAccountService;
import com.cytavel.user.service.services.account.userinfo.listener.OnGetSecurityPswStatusListener;
import com.cytavel.userbundle.business.changenickname.UserNickService;
import com.cytavel.userbundle.business.changenickname.model.api.ChangeNickNameAction;
import com.cytavel.userbundle.net.UserNetClient;
import com.cytavel.userbundle.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.jetbrains.annotations.Nullable;

public class ChangeNickNamePresenterImpl extends AbstractMustLoginPresenter implements ChangeNickNamePresenter {
    public ChangeNickNamePresenter.View view;
    /**
     * Set only in the success callback; back() reads it to decide whether the result carries the
     * nickname.
     */
    public boolean nicknameChanged = false;
    public String nickname;

    public ChangeNickNamePresenterImpl(Context context, ChangeNickNamePresenter.View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void changeNickName(String nickName){
        // Stored before the request so that back() returns exactly the submitted value once the
        // server accepts it.
        this.nickname = nickName;
        view.showLoading(getString(R.string.nickname_changing));
        UserNetClient.INSTANCE.createService(UserNickService.class).changeNickName(new ChangeNickNameAction(nickName))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<Object>(this){
                    @Override
                    public void onApiSuccess(Object o){
                        super.onApiSuccess(o);
                        // The response can arrive after the presenter is destroyed; the view is
                        // then not touched.
                        if (ChangeNickNamePresenterImpl.this.isDestroy()) {
                            return;
                        }
                        nicknameChanged = true;
                        view.hideLoading();
                        view.showMessage(ChangeNickNamePresenterImpl.this.getString(R.string.nickname_change_success));
                        ChangeNickNamePresenterImpl.this.back();
                    }
                });
    }

    @Override
    public void checkSecurityPswGuide() {
        showSecurityPswGuide();
    }

    @Override
    public void back() {
        Intent intent = new Intent();
        // Leaving without a successful change still returns -1 (Activity.RESULT_OK), but with no
        // "nickname" extra, so callers must check for the extra rather than the result code.
        if (nicknameChanged) {
            intent.putExtra("nickname", nickname);
        }
        ChangeNickNamePresenter.View view = this.view;
        view.setResult(-1, intent);
        view.finish();
    }

    public final void showSecurityPswGuide() {
        final IUserAccountService userAccountService = HelloRouter.getService(IUserAccountService.class);
        // The router can return no service; then no check runs and no dialog shows.
        if (userAccountService != null) {
            userAccountService.checkSecurityPswStatus(new OnGetSecurityPswStatusListener() {
                @Override
                public void onSuccess(boolean isSet) {
                    // context must be a BaseActivity for this cast. The dialog appears only while
                    // the screen is alive and no password is set, and onFail ignores errors.
                    if (!UserUtils.isActivityDestroyed((BaseActivity) context)) {
                        if (!isSet) {
                            userAccountService.getSetSecurityPSWGuideDialog(context).show();
                        }
                    }
                }

                @Override
                public void onFail(int i, @Nullable String str) {
                }
            });
        }
    }
}
