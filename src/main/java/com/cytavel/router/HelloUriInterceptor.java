package com.cytavel.router;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;

/** An interceptor of the app's requests; other requests pass it untouched. */
public abstract class HelloUriInterceptor implements UriInterceptor {

    @Override
    public final void intercept(@NonNull UriRequest request, @NonNull UriCallback callback) {
        if (request instanceof HelloUriRequest) {
            intercept((HelloUriRequest) request, HelloUriCallback.of(callback));
        } else {
            callback.onNext();
        }
    }

    public abstract void intercept(@NonNull HelloUriRequest request, @NonNull HelloUriCallback callback);
}
