/*
 * Stand-in for the cknetworking client library (not served): HTTP requests posted as JSON with
 * OkHttp, and the session its long connection would carry (that server is not had here).
 */
package com.cheyaoshi.cknetworking.socketmanager;

/** The answer to one request: the parsed response, or the failure's code and message. */
public interface NetCallback<T> {
    void onSuccess(T response);

    void onFailed(int code, String message);
}
