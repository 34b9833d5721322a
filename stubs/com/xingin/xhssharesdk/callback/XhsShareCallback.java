// Stand-in for the Xiaohongshu share SDK's callback (not served): told when a share fails.
package com.xingin.xhssharesdk.callback;

public interface XhsShareCallback {
    void onError(String errorCode, int httpStatus, String module, Throwable error);
}
