package com.cytavel.userbundle.business.login.model.entity;

/**
 * How the user typed the phone number before asking for a code: typed it (2) or not (1), the
 * seconds spent, and whether a delete key was pressed (1) or not (2).
 */
public class UserLoginOperateTrackInfo {
    private int inputType;
    private long inputTime;
    private int inputBack;

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public long getInputTime() {
        return inputTime;
    }

    public void setInputTime(long inputTime) {
        this.inputTime = inputTime;
    }

    public int getInputBack() {
        return inputBack;
    }

    public void setInputBack(int inputBack) {
        this.inputBack = inputBack;
    }
}
