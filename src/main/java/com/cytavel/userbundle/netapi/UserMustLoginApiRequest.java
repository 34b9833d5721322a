/*
 * Builds user-module requests on the must-login base. The constructor supplies the server
 * environment's base URL and system code "62". textNetCallback ignores its context and forwards to
 * the server environment's onTextNetCallback.
 */
package com.cytavel.userbundle.netapi;

import android.content.Context;

import com.cytavel.bundlelibrary.business.command.model.api.MustLoginApiRequest;
import com.cytavel.userbundle.environment.UserComponent;

public abstract class UserMustLoginApiRequest<Data> extends MustLoginApiRequest<Data> {
    public static final String TAG = "BikeMustLoginApiRequest";

    public UserMustLoginApiRequest(String url) {
        super(url, UserComponent.getInstance().getServerEnvironment().getBaseUrl());
        setSystemCode("62");
    }

    @Override
    public void textNetCallback(Context context) {
        UserComponent.getInstance().getServerEnvironment().onTextNetCallback();
    }
}
