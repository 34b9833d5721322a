package com.cytavel.userbundle.business.login.model.entity;

/**
 * The answer to a slide captcha check.
 */
public class SwipeCaptchaInfo {
    private boolean isPass;
    private String ticket;


    public boolean isPass() {
        return isPass;
    }

    public void setPass(boolean isPass) {
        this.isPass = isPass;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
