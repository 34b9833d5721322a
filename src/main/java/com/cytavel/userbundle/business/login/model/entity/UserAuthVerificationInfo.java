package com.cytavel.userbundle.business.login.model.entity;

/**
 * Where the identity verification of a login continues.
 */
public class UserAuthVerificationInfo {
    private String verificationAuthURL;
    private String verificationAuthToken;


    public String getVerificationAuthURL() {
        return verificationAuthURL;
    }

    public void setVerificationAuthURL(String verificationAuthURL) {
        this.verificationAuthURL = verificationAuthURL;
    }

    public String getVerificationAuthToken() {
        return verificationAuthToken;
    }

    public void setVerificationAuthToken(String verificationAuthToken) {
        this.verificationAuthToken = verificationAuthToken;
    }
}
