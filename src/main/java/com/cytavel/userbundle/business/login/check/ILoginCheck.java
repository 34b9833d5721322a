/*
 * Defines the login-completion presenter: a view that shows loading, messages and errors and can
 * close itself, an entry that logs out before storing a new login, and an optional success
 * callback.
 */
package com.cytavel.userbundle.business.login.check;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.userbundle.business.login.check.zmfree.ILoginCheckZmFree;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;

public interface ILoginCheck {

    interface View extends LoadingMessageView, LoadingView, ErrorMessageView, MessageView, ILoginCheckZmFree.View {

        /**
         * Redeclares finish from ILoginCheckZmFree.View, so one view object serves both
         * presenters.
         */
        @Override
        void finish();

    }

    /**
     * The first argument is the login source; implementations store it as the login type.
     */
    void logoutThenLogin(int from, LoginInfo loginInfo);

    void setOnLoginSuccessListener(OnLoginSuccessListener onLoginSuccessListener);

    interface OnLoginSuccessListener {

        void onLoginSuccess();
    }
}
