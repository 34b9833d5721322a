package com.cytavel.userbundle.business.login.model.entity;

/**
 * Whether the external app is installed, and its version.
 */
public class HelloAppInfo {
    private Boolean installed = false;
    private Long versionCode;
    private String versionName;


    public Boolean getInstalled() {
        return installed;
    }

    public void setInstalled(Boolean installed) {
        this.installed = installed;
    }

    public Long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Long versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
