/*
 * Stand-in for the WMRouter library (not served): a small working URI router and service loader
 * with the members this app calls.
 */
package com.sankuai.waimai.router.core;

import androidx.annotation.NonNull;

/** Handles a request when shouldHandle says so, after its own interceptors let it pass. */
public abstract class UriHandler {

    protected ChainedInterceptor mInterceptor;

    public UriHandler addInterceptor(@NonNull UriInterceptor... interceptors) {
        for (UriInterceptor interceptor : interceptors) {
            if (interceptor == null) {
                continue;
            }
            if (mInterceptor == null) {
                mInterceptor = new ChainedInterceptor();
            }
            mInterceptor.addInterceptor(interceptor);
        }
        return this;
    }

    public void handle(@NonNull final UriRequest request, @NonNull final UriCallback callback) {
        if (!shouldHandle(request)) {
            callback.onNext();
            return;
        }
        if (mInterceptor == null || mInterceptor.isEmpty()) {
            handleInternal(request, callback);
            return;
        }
        mInterceptor.intercept(request, new UriCallback() {
            @Override
            public void onNext() {
                handleInternal(request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }

    protected abstract boolean shouldHandle(@NonNull UriRequest request);

    protected abstract void handleInternal(@NonNull UriRequest request, @NonNull UriCallback callback);
}
