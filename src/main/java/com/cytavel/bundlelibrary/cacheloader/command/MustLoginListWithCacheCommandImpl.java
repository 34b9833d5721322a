/*
 * Puts the cached list command behind a stored user. run parses the user JSON from DBAccessor.
 * When no user comes out, notLoginOrTokenInvalidError goes to the callback on the main thread.
 * Otherwise onLoginSuccess runs the parent's cache or network flow. One callback object serves
 * both as the list callback and as the login callback.
 */
package com.cytavel.bundlelibrary.cacheloader.command;

import android.content.Context;

import com.cytavel.bundlelibrary.business.command.inter.MustLoginCommand;
import com.cytavel.bundlelibrary.business.command.model.entity.UserInfo;
import com.cytavel.bundlelibrary.cacheloader.ICacheLoader;
import com.cytavel.bundlelibrary.cacheloader.ListCacheItem;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.raizlabs.android.dbflow.annotation.NotNull;

public class MustLoginListWithCacheCommandImpl<T extends ListCacheItem> extends ListWithCacheCommandImpl<T> implements MustLoginListWithCacheCommand {

    public MustLoginCommand.Callback loginCallback;

    public MustLoginListWithCacheCommandImpl(Context context, int pageSize, boolean useNetwork, long startTime, String cacheKey, @NotNull ICacheLoader<T> cacheLoader, @NotNull ListApiCommand<T> apiCommand, @NotNull MustLoginListWithCacheCommand.Callback<T> callback) {
        super(context, pageSize, useNetwork, startTime, cacheKey, cacheLoader, apiCommand, callback);
        // Keeps the same callback under its login type, because the parent holds it only as the
        // list callback.
        loginCallback = callback;
    }

    public void notifyNotLoggedIn() {
        if (loginCallback != null && !loginCallback.isDestroy()) {
            loginCallback.notLoginOrTokenInvalidError();
        }
    }

    @Override
    public void onLoginSuccess(UserInfo info) {
        // Calls the parent run directly, so the user check here is not repeated.
        super.run();
    }

    @Override
    public void run() {
        final UserInfo user = JsonUtils.fromJson(DBAccessor.getInstance().getUserAccessor().getUserJson(), UserInfo.class);
        // A null parsed user counts as not logged in.
        if (user == null) {
            // The error is posted twice over, and isDestroy is checked at each step, so a callback
            // destroyed along the way gets nothing.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (loginCallback != null && !loginCallback.isDestroy()) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loginCallback != null && !loginCallback.isDestroy()) {
                                    notifyNotLoggedIn();
                                }
                            }
                        });
                    }
                }
            });
        } else {
            onLoginSuccess(user);
        }
    }
}
