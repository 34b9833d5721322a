package com.cytavel.userbundle.business.login.model.entity;

/**
 * How the user typed the phone number, for tracking.
 */
public class UserLoginOperateTrackInfo {
    private String inputType;
    private String inputTime;
    private String inputBack;


    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getInputTime() {
        return inputTime;
    }

    public void setInputTime(String inputTime) {
        this.inputTime = inputTime;
    }

    public String getInputBack() {
        return inputBack;
    }

    public void setInputBack(String inputBack) {
        this.inputBack = inputBack;
    }
}
