package com.cytavel.router.listener;

import androidx.annotation.NonNull;

import com.cytavel.router.HelloUriRequest;

/**
 * Told how a route ended. Callers implement one pair of names: onSuccess/onError,
 * onRouteSuccess/onRouteError or a/b; each pair hands on to the next.
 */
public interface OnCompleteListener {

    default void onSuccess(@NonNull HelloUriRequest request) {
        onRouteSuccess(request);
    }

    default void onError(@NonNull HelloUriRequest request, int resultCode) {
        onRouteError(request, resultCode);
    }

    default void onRouteSuccess(@NonNull HelloUriRequest request) {
        a(request);
    }

    default void onRouteError(@NonNull HelloUriRequest request, int resultCode) {
        b(request, resultCode);
    }

    default void a(@NonNull HelloUriRequest request) {
    }

    default void b(@NonNull HelloUriRequest request, int resultCode) {
    }
}
