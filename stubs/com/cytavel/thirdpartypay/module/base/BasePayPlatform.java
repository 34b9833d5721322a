/*
 * Stand-in for the pay library (not served; billing is not rebuilt): the members this app
 * calls. Payments never go through: every pay answers unpaid.
 */
package com.cytavel.thirdpartypay.module.base;

import android.content.Context;
import android.os.Bundle;

import com.cytavel.thirdpartypay.listener.PayListener;

/** A third-party pay platform; it reports through the listener it is given. */
public abstract class BasePayPlatform<T> {

    protected final Context context;

    public BasePayPlatform(Context context) {
        this.context = context;
    }

    public abstract void startPay(Context context, Bundle bundle, PayListener<T> listener);

    protected void callbackSuccess(PayListener<T> listener) {
        listener.onPaySuccess(null);
    }

    protected void callbackFailed(PayListener<T> listener, int code, String msg) {
        listener.onPayFailed(code, msg);
    }
}
