// Stand-in for the Aliyun OSS Android SDK (not served): a request that could not be sent or read.
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
