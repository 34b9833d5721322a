package com.carkey.hybrid.control;

/** The result codes a web page gets back from the bridge. */
public enum HybridCode {
    OK(0),
    FAIL(-1),
    NO_SERVICE(-2),
    NO_METHOD(-3);

    private final int code;

    HybridCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
