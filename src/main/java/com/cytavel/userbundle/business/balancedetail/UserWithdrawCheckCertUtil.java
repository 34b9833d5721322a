/*
 * Checks whether the user is authenticated for withdrawal, and either lets the caller continue or
 * asks the user to fill in identity details. checkCertification shows the loading view, requests
 * the check from BalanceService and handles the result on the main thread. An authenticated result
 * goes to CallBack.onSuccess unless preventIntercept is set; any other non-null result opens a
 * two-button dialog whose confirm button starts the identity status route. A failed request hides
 * the loading view and goes to CallBack.onFail.
 */
package com.cytavel.userbundle.business.balancedetail;

import android.app.Activity;
import android.view.View;

import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.ui.app.dialog.HMUIAlertDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.balancedetail.model.api.CheckAuthenticationAction;
import com.cytavel.userbundle.business.balancedetail.model.entity.CheckAuthenticationEntity;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class UserWithdrawCheckCertUtil {

    /**
     * preventIntercept forces the dialog even when the result is authenticated. While the dialog
     * is shown, neither callback method is called. Both loadingView and callBack may be null.
     */
    public static void checkCertification(final Activity activity, final LoadingView loadingView, boolean preventIntercept, final CallBack callBack) {
        if (loadingView != null) {
            loadingView.showLoading();
        }

        // observeOn delivers the results on the main thread, where the loading view and the dialog
        // are updated.
        UserNetClient.INSTANCE.getService(BalanceService.class).checkAuthentication(new CheckAuthenticationAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<CheckAuthenticationEntity>() {
                    @Override
                    public void onApiSuccess(CheckAuthenticationEntity data) {
                        // The parent's handling runs first, before the activity-state check below.
                        super.onApiSuccess(data);
                        // Stops before touching a destroyed or finishing activity, since a dialog
                        // on it cannot be shown. A null body is ignored once the loading view is hidden.
                        if (activity.isDestroyed() || activity.isFinishing()) return;
                        if (loadingView != null) {
                            loadingView.hideLoading();
                        }
                        // A null body ends here, with loading hidden and no callback.
                        if (data == null) return;
                        // Example: an authenticated result with preventIntercept false calls
                        // onSuccess. An authenticated result with preventIntercept true, or any
                        // unauthenticated result, shows the dialog.
                        if (data.isAuthenticationFlag() && !preventIntercept) {//已认证且无需拦截
                            if (callBack != null) {
                                callBack.onSuccess(data);
                            }
                        } else {
                            HMUIDialogHelper.Builder02 builder02 = new HMUIDialogHelper.Builder02(activity);
                            builder02.setTitle(activity.getString(R.string.user_string_withdraw_fill_info));
                            builder02.setMessage(activity.getString(R.string.user_string_user_withdraw_fill_info));

                            IDialogContentProvider.ButtonParams cancelBtn = new IDialogContentProvider.ButtonParams();
                            cancelBtn.setText(activity.getString(cn.com.zrent.app.R.string.cash_withdrawal_cancel));
                            cancelBtn.setStyle(1);
                            cancelBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HMUIDialogHelper.dismissDialog(v);
                                }
                            });

                            IDialogContentProvider.ButtonParams confirmBtn = new IDialogContentProvider.ButtonParams();
                            confirmBtn.setText(activity.getString(R.string.user_string_go_fill_info));
                            confirmBtn.setStyle(0);
                            confirmBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Starts the module route registered under this action name,
                                    // then dismisses the dialog.
                                    ModuleManager.start(activity, "action.user.autonym.status");
                                    HMUIDialogHelper.dismissDialog(v);
                                }
                            });

                            builder02.addButton(cancelBtn);
                            builder02.addButton(confirmBtn);

                            HMUIAlertDialog alertDialog = builder02.build();
                            // Cancel, a back press or an outside touch all just close the dialog
                            // without any callback.
                            alertDialog.setCanceledOnTouchOutside(true);
                            alertDialog.setCancelable(true);
                            alertDialog.show();
                        }
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        // The failure path does not check activity state; it hides loading and
                        // passes the API code and message on to onFail.
                        if (loadingView != null) {
                            loadingView.hideLoading();
                        }
                        if (callBack != null) {
                            callBack.onFail(code, msg);
                        }
                    }
                });
    }

    public interface CallBack {
        /**
         * Called only with an authenticated result, and only when preventIntercept was false.
         */
        void onSuccess(CheckAuthenticationEntity checkAuthenticationEntity);

        /**
         * Called with the code and message of a failed request. It is not called for a null body
         * or when the dialog is shown.
         */
        void onFail(int code, String msg);
    }
}
