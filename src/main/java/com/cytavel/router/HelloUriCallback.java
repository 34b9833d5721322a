package com.cytavel.router;

import com.sankuai.waimai.router.core.UriCallback;

/** Interceptors and handlers call onNext to pass a request on, onComplete(code) to end it. */
public interface HelloUriCallback extends UriCallback {

    static HelloUriCallback of(final UriCallback callback) {
        if (callback instanceof HelloUriCallback) {
            return (HelloUriCallback) callback;
        }
        return new HelloUriCallback() {
            @Override
            public void onNext() {
                callback.onNext();
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        };
    }
}
