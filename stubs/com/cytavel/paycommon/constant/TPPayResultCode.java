/*
 * Stand-in for the pay library (not served; billing is not rebuilt): the members this app
 * calls. Payments never go through: every pay answers unpaid.
 */
package com.cytavel.paycommon.constant;

public enum TPPayResultCode {
    SUCCESS(0, "success"),
    CANCEL(1, "cancelled"),
    NOT_INSTALL(2, "app not installed"),
    UNKNOWN(-1, "unknown error");

    private final int resultCode;
    private final String resultMsg;

    TPPayResultCode(int resultCode, String resultMsg) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
