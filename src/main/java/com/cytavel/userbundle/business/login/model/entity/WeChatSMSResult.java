package com.cytavel.userbundle.business.login.model.entity;

/**
 * The check of a WeChat bind code.
 */
public class WeChatSMSResult {
    private boolean isPass;
    private String mobile;


    public boolean isPass() {
        return isPass;
    }

    public void setPass(boolean isPass) {
        this.isPass = isPass;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
