package com.cytavel.router.listener;

import androidx.annotation.NonNull;

import com.cytavel.router.HelloUriRequest;

/**
 * Told how a route ended. Callers implement one pair of names: onSuccess/onError or
 * onRouteSuccess/onRouteError; the first pair hands on to the second.
 */
public interface OnCompleteListener {

    default void onSuccess(@NonNull HelloUriRequest request) {
        onRouteSuccess(request);
    }

    default void onError(@NonNull HelloUriRequest request, int resultCode) {
        onRouteError(request, resultCode);
    }

    default void onRouteSuccess(@NonNull HelloUriRequest request) {
    }

    default void onRouteError(@NonNull HelloUriRequest request, int resultCode) {
    }
}
