/*
 * Declares a presenter that runs the cancellation check and loads a hint text. Its view adds a
 * hint display to the shared message, error and loading roles.
 */
package com.cytavel.userbundle.business.deleteaccount.rule.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

public interface DeleteAccountCheckInitPresenter extends BasePresenter {

    void checkDeleteAccount();
    void loadLogoffHint();

    interface View extends MessageView, ErrorMessageView, LoadingView {
        void showLogoffHint(String logoffHint);
    }
}
