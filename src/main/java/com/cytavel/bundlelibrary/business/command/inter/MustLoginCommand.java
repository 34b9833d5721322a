package com.cytavel.bundlelibrary.business.command.inter;

import com.cytavel.bundlelibrary.business.command.model.entity.UserInfo;
import com.cytavel.corebundle.net.command.inter.CallbackLifeCycle;
import com.cytavel.corebundle.net.command.inter.FailedCallback;
import com.cytavel.corebundle.net.command.inter.ICommand;

/**
 * A command that runs only for a logged-in user: onLoginSuccess goes on with the stored user,
 * otherwise the callback is told the login is missing.
 */
public interface MustLoginCommand extends ICommand {

    void onLoginSuccess(UserInfo info);

    interface Callback extends CallbackLifeCycle, FailedCallback {

        void notLoginOrTokenInvalidError();
    }
}
