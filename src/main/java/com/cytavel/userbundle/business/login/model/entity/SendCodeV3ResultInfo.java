package com.cytavel.userbundle.business.login.model.entity;

/**
 * The answer to sending a login code (v3).
 */
public class SendCodeV3ResultInfo {
    private boolean isOk;
    private String verifyType;
    private String authUrl;
    private String authToken;


    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean isOk) {
        this.isOk = isOk;
    }

    public String getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(String verifyType) {
        this.verifyType = verifyType;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
