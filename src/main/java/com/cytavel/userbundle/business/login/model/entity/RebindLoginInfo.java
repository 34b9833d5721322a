package com.cytavel.userbundle.business.login.model.entity;

/**
 * A web page's request to bind the phone again.
 */
public class RebindLoginInfo extends LoginInfo {
    private String scene;


    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
