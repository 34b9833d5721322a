package com.cytavel.userbundle.business.login.model.entity;

/**
 * The check of a WeChat bind code.
 */
public class WeChatSMSResult {
    private boolean verificationResult;
    private String mobile;


    public boolean getVerificationResult() {
        return verificationResult;
    }

    public void setVerificationResult(boolean verificationResult) {
        this.verificationResult = verificationResult;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
