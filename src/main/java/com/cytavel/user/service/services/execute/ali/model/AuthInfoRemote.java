package com.cytavel.user.service.services.execute.ali.model;

/**
 * The signed Alipay auth string handed to other modules.
 */
public class AuthInfoRemote {
    private String infoStr;

    public String getInfoStr() {
        return infoStr;
    }

    public void setInfoStr(String infoStr) {
        this.infoStr = infoStr;
    }
}
