package com.cytavel.atlas.business.splash.model.entity;

import java.io.Serializable;

/**
 * The client part of the init data: the id the server gave this install.
 */
public class InitClientResultNew implements Serializable {

    private String clientId;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
