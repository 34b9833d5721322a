/*
 * Stand-in for the WMRouter library (not served): a small working URI router and service loader
 * with the members this app calls.
 */
package com.sankuai.waimai.router.core;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/** Runs interceptors one after another; the chain goes on only when each calls onNext. */
public class ChainedInterceptor implements UriInterceptor {

    private final List<UriInterceptor> interceptors = new ArrayList<>();

    public void addInterceptor(@NonNull UriInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    public boolean isEmpty() {
        return interceptors.isEmpty();
    }

    @Override
    public void intercept(@NonNull UriRequest request, @NonNull UriCallback callback) {
        next(0, request, callback);
    }

    private void next(final int index, final UriRequest request, final UriCallback callback) {
        if (index >= interceptors.size()) {
            callback.onNext();
            return;
        }
        interceptors.get(index).intercept(request, new UriCallback() {
            @Override
            public void onNext() {
                next(index + 1, request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }
}
