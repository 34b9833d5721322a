package com.cytavel.corebundle.net.command.inter;

/** Told when a command's call failed: the server's code and message. */
public interface FailedCallback {
    default void onFailed(int code, String msg) {
    }
}
