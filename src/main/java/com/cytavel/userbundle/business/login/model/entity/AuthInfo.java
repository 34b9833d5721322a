package com.cytavel.userbundle.business.login.model.entity;

import java.io.Serializable;

/**
 * The signed string that starts an Alipay or WeChat authorisation.
 */
public class AuthInfo implements Serializable {
    private String infoStr;


    public String getInfoStr() {
        return infoStr;
    }

    public void setInfoStr(String infoStr) {
        this.infoStr = infoStr;
    }
}
