/*
 * Declares a presenter contract with two operations and a view for their outcome. One operation
 * takes a mobile number and an SMS code, and the other takes a token.
 */
package com.cytavel.userbundle.business.deleteaccount.check.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

public interface DeleteAccountPresenter extends BasePresenter
{
    void submitCancellation(String mobile, String smsCode);

    void queryCancelStatus(String token);

    /**
     * Adds confirmed and rejected callbacks to the shared message, error, loading and
     * loading-message view roles.
     */
    interface View extends MessageView, ErrorMessageView, LoadingView, LoadingMessageView
    {
        void onDeleteAccountConfirmed();
        void onDeleteAccountRejected();
    }
}
