package com.cytavel.networking.http.core.callback;

/**
 * Told when a call the app awaits did not succeed (a presenter, typically): the server's failure
 * code, a missing or rejected login, or no answer at all.
 */
public interface ApiCallback {
    default void onApiFailed(int code, String msg) {
    }

    default void notLoginOrTokenInvalidError() {
    }

    default void onNetError(Throwable error) {
    }
}
