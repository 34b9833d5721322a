/*
 * Declares the selection presenter's two cancellation flows. Its view adds a closePage callback to
 * the shared message, error and loading roles.
 */
package com.cytavel.userbundle.business.deleteaccount.rule.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

public interface DeleteAccountSelectPresenter extends BasePresenter {

    void cancelByUser();

    void cancelByDriver();

    interface View extends MessageView, ErrorMessageView, LoadingView {
        void closePage();//finish

    }
}
