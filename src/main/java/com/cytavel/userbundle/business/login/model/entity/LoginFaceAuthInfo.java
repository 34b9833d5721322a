package com.cytavel.userbundle.business.login.model.entity;

/**
 * The face check order of a login verification.
 */
public class LoginFaceAuthInfo {
    private String faceOrderId;
    private String authInfo;


    public String getFaceOrderId() {
        return faceOrderId;
    }

    public void setFaceOrderId(String faceOrderId) {
        this.faceOrderId = faceOrderId;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }
}
