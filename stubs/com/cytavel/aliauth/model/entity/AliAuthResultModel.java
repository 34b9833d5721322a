/*
 * Stand-in for the third-party sign-in SDKs (Alipay, WeChat, carrier quick login; not served,
 * sign-in is not rebuilt): the members this app calls. No platform is registered and every
 * request reports that sign-in is unavailable, so the app takes its own fallback paths.
 */
package com.cytavel.aliauth.model.entity;

public class AliAuthResultModel {
    private String resultStatus;
    private String authCode;

    public AliAuthResultModel(String resultStatus, String authCode) {
        this.resultStatus = resultStatus;
        this.authCode = authCode;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getAuthCode() {
        return authCode;
    }
}
