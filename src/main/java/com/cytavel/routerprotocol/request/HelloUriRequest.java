package com.cytavel.routerprotocol.request;

import android.content.Context;

import androidx.annotation.NonNull;

/** The router request under the name the protocol package gives it. */
public class HelloUriRequest extends com.cytavel.router.HelloUriRequest {

    public HelloUriRequest(@NonNull Context context, String uriOrPath) {
        super(context, uriOrPath);
    }
}
