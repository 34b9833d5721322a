package com.cytavel.userbundle.business.login.model.entity;

/**
 * A slide captcha: background and slider images (base64) and the slider's height; isPass and
 * ticket answer a check.
 */
public class SwipeCaptchaInfo {
    private boolean isPass;
    private String ticket;
    private String bigImage;
    private String smallImage;
    private int locationY;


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

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public int getLocationY() {
        return locationY;
    }

    public void setLocationY(int locationY) {
        this.locationY = locationY;
    }
}
