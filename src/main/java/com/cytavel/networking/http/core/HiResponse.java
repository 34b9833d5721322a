package com.cytavel.networking.http.core;

/**
 * The gateway's answer: {"code":0,"msg":"...","data":...}. Code 0 is success; another code from
 * the server is an API failure; a call that got no answer has {@link #CODE_NET_ERROR}.
 */
public class HiResponse<T> {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NET_ERROR = -1;
    /** The call needs a login and there is none, or the server no longer accepts the token. */
    public static final int CODE_NOT_LOGIN = 103;

    private int code;
    private String msg;
    private T data;
    private transient Throwable error;

    public HiResponse() {
    }

    public HiResponse(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static <T> HiResponse<T> netError(Throwable error) {
        HiResponse<T> response = new HiResponse<>(CODE_NET_ERROR, error == null ? null : error.getMessage(), null);
        response.error = error;
        return response;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Throwable getError() {
        return error;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    /** The server answered with a failure code. */
    public boolean isApiFailed() {
        return code != CODE_SUCCESS && code != CODE_NET_ERROR;
    }

    public boolean isNotLogin() {
        return code == CODE_NOT_LOGIN;
    }

    /** The call's token is missing or no longer accepted. */
    public boolean isTokenError() {
        return code == CODE_NOT_LOGIN;
    }

    @Override
    public String toString() {
        return "HiResponse{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
