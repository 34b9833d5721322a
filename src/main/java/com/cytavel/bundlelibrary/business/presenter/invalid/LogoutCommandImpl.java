package com.cytavel.bundlelibrary.business.presenter.invalid;

import android.content.Context;

import com.cytavel.dbbundle.accessor.DBAccessor;

/**
 * Clears the stored login (token, guid, ticket) and then calls the callback, if any.
 */
public class LogoutCommandImpl implements LogoutCommand {
    private final Callback callback;

    public LogoutCommandImpl(Context context, Callback callback) {
        this.callback = callback;
    }

    @Override
    public void execute() {
        DBAccessor.getInstance().getUserAccessor().clearLoginInfo();
        if (callback != null) {
            callback.onLogoutFinish();
        }
    }
}
