/*
 * Base class for user-module API requests. Both constructors end in the two-argument one, which
 * passes the URL and base URL to ApiRequest and sets system code "62". The one-argument form takes
 * its base URL from UserComponent's server environment.
 */
package com.cytavel.userbundle.netapi;

import android.content.Context;

import com.cytavel.corebundle.net.model.api.ApiRequest;
import com.cytavel.userbundle.environment.UserComponent;

/**
 * api Request基类
 * 定义一些公共属性或操作
 */
public abstract class UserApiRequest<Data> extends ApiRequest<Data> {

    public UserApiRequest(String url) {
        this(url, UserComponent.getInstance().getServerEnvironment().getBaseUrl());
    }

    @Override
    public void textNetCallback(Context context) {
        // The context argument is unused; the call goes to the server environment.
        UserComponent.getInstance().getServerEnvironment().onTextNetCallback();
    }

    /**
     * 子类可采用这个方法 指定自己的域名
     *
     * @param url
     * @param baseUrl
     */
    public UserApiRequest(String url, String baseUrl) {
        super(url, baseUrl);
        setSystemCode("62");
    }
}
