/*
 * Runs the ID-card check for the screen. It wraps the input in a CheckIdCardAction, sends it
 * through UserNetClient's IdCardService, observes the result on the main thread and ties the
 * subscription to the presenter's lifetime through autoDispose. The isMatch value is routed to the
 * shared listener from AccountCheckIdCardCallBackUtil, which onDestroy clears. An unknown isMatch
 * shows an error dialog whose confirm button clears the input. Error code 111 is shown as a plain
 * message, and other API failures go to the base presenter.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.user.service.services.account.check.listener.AccountCheckIdCardCallBackListener;
import com.cytavel.user.service.services.account.check.listener.BaseAccountCheckIdCardListener;
import com.cytavel.user.service.services.account.check.listener.IAccountCheckIdCardCallbackListener;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.IdCardService;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.listener.AccountCheckIdCardCallBackUtil;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.model.api.CheckIdCardAction;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.model.entity.CheckIdCardInfo;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class UserIdCardVerifyPresenterImpl extends AbstractMustLoginPresenter implements UserIdCardVerifyPresenter {


    public View view;

    public UserIdCardVerifyPresenterImpl(Context context, View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
        AccountCheckIdCardCallBackUtil.clearListener();
    }

    @Override
    public void onFailed(int errorCode, String errorTips) {
        hideLoadingView();
        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(context)
                .setTitle(errorTips)
                .setConfirmButton(getString(R.string.fine), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        view.clearInput();
                        dialog.dismiss();
                    }
                });
        // Only one error dialog shows at a time: a new one is created only when none exists or the
        // last was dismissed, so a failure while a dialog is visible shows nothing new.
        if (dialog == null || !dialog.isShowing()) {
            dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public void verifyIdCard(String input) {
        checkIdCard(input);
    }

    /**
     * Shows loading on the view before sending; the success path hides it through
     * view.hideLoading, while the failure paths use hideLoadingView.
     */
    public final void checkIdCard(String input) {
        view.showLoading();
        CheckIdCardAction action = new CheckIdCardAction(input);
        UserNetClient.INSTANCE.create(IdCardService.class)
                .api(action)
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.autoDispose())
                .subscribe(new ApiObserver<CheckIdCardInfo>() {
                    @Override
                    public void onApiSuccess(CheckIdCardInfo result) {
                        super.onApiSuccess(result);
                        view.hideLoading();
                        // A null result, an empty isMatch or no registered listener each end the
                        // call quietly, with loading hidden and the screen left open.
                        if (result == null) {
                            return;
                        }
                        String isMatch = result.getIsMatch();
                        if (TextUtils.isEmpty(isMatch)) {
                            return;
                        }
                        BaseAccountCheckIdCardListener listener = AccountCheckIdCardCallBackUtil.getListener();
                        if (listener == null) {
                            return;
                        }
                        // "T" is a match and "N" a mismatch. For a plain listener they end in
                        // onFinish or onCancel and close the screen. For an
                        // AccountCheckIdCardCallBackListener, this presenter's callback listener
                        // is added or removed instead, and the screen stays open. Any other value
                        // shows the generic ID-card error dialog.
                        switch (isMatch) {
                            case "T":
                                if (listener instanceof AccountCheckIdCardCallBackListener) {
                                    listener.addCallbackListener(UserIdCardVerifyPresenterImpl.this.listener);
                                } else {
                                    listener.onFinish();
                                    view.finish();
                                }
                                break;
                            case "N":
                                if (listener instanceof AccountCheckIdCardCallBackListener) {
                                    listener.removeCallbackListener(UserIdCardVerifyPresenterImpl.this.listener);
                                } else {
                                    listener.onCancel();
                                    view.finish();
                                }
                                break;
                            default:
                                onFailed(0, getString(R.string.user_str_check_id_card_error));
                                break;
                        }
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorTips) {
                        // Code 111 is handled here by hiding loading and showing the server's tip
                        // as a message; every other code goes to the base presenter's onApiFailed.
                        if (errorCode == 111) {
                            hideLoadingView();
                            view.showMessage(errorTips);
                        } else {
                            UserIdCardVerifyPresenterImpl.super.onApiFailed(errorCode, errorTips);
                        }
                    }
                });
    }

    /**
     * Callback object added to or removed from a callback-style shared listener in the "T" and "N"
     * cases; it overrides no methods here.
     */
    public IAccountCheckIdCardCallbackListener listener = new IAccountCheckIdCardCallbackListener() {

    };

    /**
     * Last dialog built by onFailed, kept so its isShowing state can stop a second dialog from
     * stacking on top.
     */
    public EasyBikeDialog dialog;
}
