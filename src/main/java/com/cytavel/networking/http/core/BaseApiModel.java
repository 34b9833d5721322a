package com.cytavel.networking.http.core;

/**
 * A request to the gateway: its fields become the JSON body, with the action named by
 * {@link ActionValue} and, for calls that need a login, the user's token.
 */
public class BaseApiModel {
    protected String action;
    protected String token;
    protected String clientId;

    public BaseApiModel() {
        ActionValue actionValue = getClass().getAnnotation(ActionValue.class);
        if (actionValue != null) {
            action = actionValue.value();
        }
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
