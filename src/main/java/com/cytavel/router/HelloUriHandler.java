package com.cytavel.router;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

/** A route handled in code instead of by opening an activity. */
public abstract class HelloUriHandler extends UriHandler {

    @Override
    protected final boolean shouldHandle(@NonNull UriRequest request) {
        return request instanceof HelloUriRequest && shouldHandle((HelloUriRequest) request);
    }

    @Override
    protected final void handleInternal(@NonNull UriRequest request, @NonNull UriCallback callback) {
        handleInternal((HelloUriRequest) request, HelloUriCallback.of(callback));
    }

    public abstract boolean shouldHandle(@NonNull HelloUriRequest request);

    public abstract void handleInternal(@NonNull HelloUriRequest request, @NonNull HelloUriCallback callback);
}
