package com.cytavel.bundlelibrary.business.command.impl;

import android.content.Context;

import com.cheyaoshi.cknetworking.socketmanager.NetCallback;
import com.cytavel.bundlelibrary.business.command.inter.MustLoginCommand;
import com.cytavel.bundlelibrary.business.command.model.entity.UserInfo;
import com.cytavel.corebundle.net.command.impl.AbstractIOCommand;
import com.cytavel.corebundle.net.command.inter.BaseApiCommand;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.publicbundle.utils.JsonUtils;

/**
 * A server call for the logged-in user: without a stored user the callback is told the login is
 * missing; otherwise executeWithUser sends the request, and its answer goes to onApiSuccess or,
 * failed, to the callback, while the callback is alive.
 */
public abstract class AbstractMustLoginApiCommandImpl<Response> extends AbstractIOCommand
        implements MustLoginCommand, BaseApiCommand {

    private final MustLoginCommand.Callback callback;

    public AbstractMustLoginApiCommandImpl(Context context, MustLoginCommand.Callback callback) {
        super(context);
        this.callback = callback;
    }

    public abstract void executeWithUser(UserInfo info, NetCallback<Response> callback);

    public abstract void onApiSuccess(Response response);

    @Override
    public void run() {
        final UserInfo user = JsonUtils.fromJson(DBAccessor.getInstance().getUserAccessor().getUserJson(), UserInfo.class);
        if (user == null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null && !callback.isDestroy()) {
                        callback.notLoginOrTokenInvalidError();
                    }
                }
            });
        } else {
            onLoginSuccess(user);
        }
    }

    @Override
    public void onLoginSuccess(UserInfo info) {
        executeWithUser(info, new NetCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (callback == null || !callback.isDestroy()) {
                    onApiSuccess(response);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (callback != null && !callback.isDestroy()) {
                    callback.onFailed(code, message);
                }
            }
        });
    }
}
