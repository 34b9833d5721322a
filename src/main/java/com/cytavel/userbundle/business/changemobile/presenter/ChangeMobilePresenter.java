/*
 * Declares the contract between a screen that changes the bound mobile number and its presenter.
 * The view side adds input reset, step switching, a next-button toggle and a captcha-passed
 * callback to the shared loading, message, error and alert views. The presenter side takes the
 * intent, captcha requests, bind submission and the check of the current number.
 */
package com.cytavel.userbundle.business.changemobile.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.changemobile.bindmobile.IChangeBindMobile;

public interface ChangeMobilePresenter extends BasePresenter {
    interface View extends LoadingView, MessageView, LoadingMessageView
            , ErrorMessageView, CustomerAlertView, IChangeBindMobile.View {
        void resetInput();

        /**
         * The implementation calls this with 2 once the current number has been validated.
         */
        void showStep(int step);

        void setNextEnabled(boolean enable);

        void onCaptchaPassed();
    }

    void handleIntent(Intent intent);

    void requestCaptcha(String mobile);

    void submitBind(String mobile, String code);

    void verifyCurrentMobile(String currentMobile);
}
