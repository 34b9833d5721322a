/*
 * Describes the screen the account-loading step drives: it can show loading, messages and errors,
 * and close itself.
 */
package com.cytavel.userbundle.business.login.check.zmfree;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;

public interface ILoginCheckZmFree {

    interface View extends LoadingMessageView, LoadingView, ErrorMessageView, MessageView {

        /**
         * Called by the presenter to close the login screen once account loading ends.
         */
        void finish();
    }
}
