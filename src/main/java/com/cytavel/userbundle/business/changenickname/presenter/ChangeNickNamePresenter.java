/*
 * Declares the contract between the nickname-change screen and its presenter: the view can show
 * loading, messages and errors and hand a result back, and the presenter submits a nickname,
 * closes the screen and checks the security password guide.
 */
package com.cytavel.userbundle.business.changenickname.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

public interface ChangeNickNamePresenter extends BasePresenter {
    interface View extends BaseView, LoadingMessageView, LoadingView, ErrorMessageView, MessageView {

        void submitNickname();

        void setResult(int resultCode, Intent data);
    }
    void back();
    void changeNickName(String nickName);
    void checkSecurityPswGuide();
}
