package com.cytavel.bundlelibrary.share.callback;

/** Told how a share the page asked for ended. */
public interface JsShareCallback {
    default void onShareResult(int channel, boolean success) {
    }
}
