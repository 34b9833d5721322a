package com.cytavel.bundlelibrary.web.hybrid.model;

import java.io.Serializable;

/** The message sent to the page after a share: the page's method name and the share's result. */
public class ShareCallBackModel implements Serializable {

    private final String methodName;
    private final CallBackShareInfo data;

    public ShareCallBackModel(String methodName, CallBackShareInfo data) {
        this.methodName = methodName;
        this.data = data;
    }

    public String getMethodName() {
        return methodName;
    }

    public CallBackShareInfo getData() {
        return data;
    }
}
