package com.cytavel.bundlelibrary.business.presenter.impl;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl;
import com.cytavel.router.HelloRouter;

/**
 * A presenter of a screen that needs a logged-in user: when the server says the login is missing
 * or expired, the stored login is cleared and the login page opens.
 */
public abstract class AbstractMustLoginPresenter extends AbstractPresenter {

    public AbstractMustLoginPresenter(Context context, Object view) {
        super(context, view);
    }

    @Override
    public void notLoginOrTokenInvalidError() {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        new LogoutCommandImpl(context, () -> HelloRouter.open(context, "/user/login")).execute();
    }
}
