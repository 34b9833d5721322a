/*
 * Presenter for the selection screen. Both of its entry points show loading and send the same
 * identity check request, then branch differently on the Boolean result. On true, the user path
 * shows a dialog whose confirm button loads the configured URL and opens it with isFromUser=1. On
 * false, the user path opens a URL built by UserUtils and closes the page. The driver path opens
 * the configured URL on true and shows an informational dialog on false. In both paths a null
 * result is reported through onFailed with code -1, and a failed request hides loading and passes
 * its error to onFailed.
 */
package com.cytavel.userbundle.business.deleteaccount.rule.presenter;

import android.content.Context;
import android.content.DialogInterface;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.userbundle.business.account.model.entity.UserAccountIdentityCheck;
import com.cytavel.userbundle.business.deleteaccount.DeleteAccountService;
import com.cytavel.userbundle.business.deleteaccount.model.api.DeleteAccountSelectAction;
import com.cytavel.userbundle.net.UserNetClient;
import com.cytavel.userbundle.utils.UserUbtUtil;
import com.cytavel.userbundle.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class DeleteAccountSelectPreSenterImpl extends AbstractMustLoginPresenter implements DeleteAccountSelectPresenter {

    /**
     * Set to null in onDestroy. Callbacks check isDestroy first, and the not-owner branch also
     * checks for null before closing the page.
     */
    public DeleteAccountSelectPresenter.View view;

    /**
     * Both URL fields stay null until they are loaded from the config center. userCancelUrl is
     * loaded only when the dialog's confirm button is tapped. driverCancelUrl is loaded on every
     * successful driver-path response.
     */
    public String userCancelUrl;
    public String driverCancelUrl;

    public DeleteAccountSelectPreSenterImpl(Context context, DeleteAccountSelectPresenter.View mView) {
        super(context, mView);
        this.view = mView;
    }

    @Override
    public void cancelByUser() {
        view.showLoading();
        DeleteAccountSelectAction deleteAccountAction = new DeleteAccountSelectAction();
        UserNetClient.INSTANCE.getService(DeleteAccountService.class)
                .checkIdentity(deleteAccountAction)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<UserAccountIdentityCheck>() {
                    @Override
                    public void onApiSuccess(UserAccountIdentityCheck data) {
                        super.onApiSuccess(data);
                        if (DeleteAccountSelectPreSenterImpl.this.isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        // A null Boolean would throw on unboxing in the if below. It is therefore
                        // caught here and reported as a failure with code -1 and a fixed message.
                        if (data.getResult() == null) {
                            DeleteAccountSelectPreSenterImpl.this.onFailed(-1, "车主身份校验失败");
                            return;
                        }
                        if (data.getResult()) {//true 是车主
                            EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(context);
                            builder.setTitle(getString(R.string.str_delete_account_hitch_hint))
                                    .setShowCloseButton(true)
                                    .setConfirmButton(R.string.str_delete_account_click_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            UserUbtUtil.trackClick("platform_cancellation_choose", "platform_cancellation_user_alert_driver", null);
                                            dialog.dismiss();
                                            // Must run before the concat below, because
                                            // userCancelUrl is null until it is loaded and concat
                                            // would then throw. Example: a configured value U
                                            // becomes U?isFromUser=1.
                                            loadUserCancelUrl();
                                            WebStarter.create(context)
                                                    .setUrl(userCancelUrl.concat("?isFromUser=1"))
                                                    .start();
                                        }
                                    });
                            builder.create().show();
                        } else {//不是车主
                            WebStarter.create(context)
                                    .setUrl(UserUtils.getCancellationUrl("", data.getResult()))
                                    .start();
                            // Closes the selection screen after the web page has been started; the
                            // choice dialog is used only in the owner branch.
                            if (view != null) {
                                view.closePage();
                            }
                        }

                    }

                    @Override
                    public void onApiFailed(int errCode, String errMsg) {
                        super.onApiFailed(errCode, errMsg);
                        if (DeleteAccountSelectPreSenterImpl.this.isDestroy()) {
                            return;
                        }
                        // Loading is hidden before the error is reported, matching the success
                        // path.
                        view.hideLoading();
                        DeleteAccountSelectPreSenterImpl.this.onFailed(errCode, errMsg);
                    }
                });
    }

    /**
     * Reads user_driver_cancellation_url from the Platform namespace and falls back to the
     * built-in default when the key is unset. The value is read fresh on every call.
     */
    public final void loadUserCancelUrl() {
        userCancelUrl = ConfigCenterManager.getInstance().getNamespace("Platform")
                .getString("user_driver_cancellation_url", "https://m.rideshare.example/AppHitchDriverApplyH5/latest/index.html#/cancel-driver");
    }

    /**
     * Reads the same key and fallback as loadUserCancelUrl, but stores the result in
     * driverCancelUrl.
     */
    public final void loadDriverCancelUrl() {
        driverCancelUrl = ConfigCenterManager.getInstance().getNamespace("Platform")
                .getString("user_driver_cancellation_url", "https://m.rideshare.example/AppHitchDriverApplyH5/latest/index.html#/cancel-driver");
    }

    @Override
    public void cancelByDriver() {
        view.showLoading();
        DeleteAccountSelectAction deleteAccountAction = new DeleteAccountSelectAction();
        UserNetClient.INSTANCE.getService(DeleteAccountService.class)
                .checkIdentity(deleteAccountAction)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<UserAccountIdentityCheck>() {
                    @Override
                    public void onApiSuccess(UserAccountIdentityCheck data) {
                        super.onApiSuccess(data);
                        if (DeleteAccountSelectPreSenterImpl.this.isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        // Loaded before the null check, so the field is refreshed even when the
                        // result turns out to be null.
                        loadDriverCancelUrl();
                        if (data.getResult() == null) {
                            DeleteAccountSelectPreSenterImpl.this.onFailed(-1, "车主身份校验失败");
                            return;
                        }
                        // true opens the configured page directly. false only shows a one-button
                        // dialog that dismisses itself, with no navigation and no page close.
                        if (data.getResult()) {
                            WebStarter.create(context)
                                    .setUrl(driverCancelUrl)
                                    .start();
                        } else {
                            EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(context);
                            builder.setTitle(R.string.str_delete_hitch_successed)
                                    .setConfirmButton(R.string.str_know, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        }
                    }

                    @Override
                    public void onApiFailed(int errCode, String errMsg) {
                        super.onApiFailed(errCode, errMsg);
                        if (DeleteAccountSelectPreSenterImpl.this.isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        DeleteAccountSelectPreSenterImpl.this.onFailed(errCode, errMsg);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }
}
