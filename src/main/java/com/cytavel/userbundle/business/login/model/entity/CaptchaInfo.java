package com.cytavel.userbundle.business.login.model.entity;

import java.io.Serializable;

/**
 * The answer to a send-code request: ok when the code was sent; else an image captcha may be asked for (imageStatus).
 */
public class CaptchaInfo implements Serializable {
    private boolean isOk;
    private int imageStatus;
    private String imageCaptcha;
    private String authUrl;
    private String authToken;
    private String guid;
    private String mobile;
    private String verifyType;
    private boolean isUserFirstLogin;


    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean isOk) {
        this.isOk = isOk;
    }

    public int getImageStatus() {
        return imageStatus;
    }

    public void setImageStatus(int imageStatus) {
        this.imageStatus = imageStatus;
    }

    public String getImageCaptcha() {
        return imageCaptcha;
    }

    public void setImageCaptcha(String imageCaptcha) {
        this.imageCaptcha = imageCaptcha;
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

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(String verifyType) {
        this.verifyType = verifyType;
    }

    public boolean isUserFirstLogin() {
        return isUserFirstLogin;
    }

    public void setUserFirstLogin(boolean isUserFirstLogin) {
        this.isUserFirstLogin = isUserFirstLogin;
    }
}
