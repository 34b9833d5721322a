package com.cytavel.ads.base.http.response;

/**
 * The ads server's answer envelope: code 0 is success, with the data; else code and message.
 */
public class HBResponse<T> {
    private int code = -1;
    private String msg;
    private T data;

    public HBResponse() {
    }

    public HBResponse(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
