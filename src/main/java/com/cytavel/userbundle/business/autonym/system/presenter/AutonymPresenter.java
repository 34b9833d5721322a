package com.cytavel.userbundle.business.autonym.system.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

/**
 * Contract of the real-name (autonym) form: the user types a name and an ID number and submits
 * them, or goes on to the manual certification with pictures.
 */
public interface AutonymPresenter extends BasePresenter {

    interface View extends LoadingView, ErrorMessageView, MessageView, CustomerAlertView {

        void showPersonAutonym(boolean show);

        void showRenameInfo(String originalName, String personalId);

        void showOldCheck();

        void finishPage();
    }

    void initData(int openType, boolean isCertStatus, String callbackKey, String originalName, String personalId,
                  String desUrl, String source, Boolean showPlatformHint);

    void onAutonymSubmit(String name, String carNo);

    void onPersonAutonym();
}
