package com.cytavel.userbundle.business.login.model.entity;

import java.io.Serializable;

/**
 * What the server answers to a login: the user's token and guid, and when it asks for more, how to verify.
 */
public class LoginInfo implements Serializable {
    private String token;
    private String guid;
    private String key;
    private String ticket;
    private String mobile;
    private String aliMobile;
    private String encryptUid;
    private String wechatInfoToken;
    private String zmxyFreeResult;
    private String authUrl;
    private String authToken;
    private String verifyType;
    private boolean isUserFirstLogin;
    private int loginType;


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAliMobile() {
        return aliMobile;
    }

    public void setAliMobile(String aliMobile) {
        this.aliMobile = aliMobile;
    }

    public String getEncryptUid() {
        return encryptUid;
    }

    public void setEncryptUid(String encryptUid) {
        this.encryptUid = encryptUid;
    }

    public String getWechatInfoToken() {
        return wechatInfoToken;
    }

    public void setWechatInfoToken(String wechatInfoToken) {
        this.wechatInfoToken = wechatInfoToken;
    }

    public String getZmxyFreeResult() {
        return zmxyFreeResult;
    }

    public void setZmxyFreeResult(String zmxyFreeResult) {
        this.zmxyFreeResult = zmxyFreeResult;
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

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
