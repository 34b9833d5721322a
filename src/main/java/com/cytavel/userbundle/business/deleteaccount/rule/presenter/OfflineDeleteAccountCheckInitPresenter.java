/*
 * Declares a presenter with three operations and a view for their results. One operation submits
 * with a phone, a code and a pay phone, one checks status with a phone and a code, and one loads a
 * hint. The view adds a hint display to the shared message, error and loading roles.
 */
package com.cytavel.userbundle.business.deleteaccount.rule.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

public interface OfflineDeleteAccountCheckInitPresenter extends BasePresenter {

    void submitOfflineDelete(String phone, String code, String payPhone);
    void checkOfflineStatus(String phone, String code);
    void loadOfflineHint();

    interface View extends MessageView, ErrorMessageView, LoadingView {
        void showOfflineHint(String offlineHint);
    }
}
