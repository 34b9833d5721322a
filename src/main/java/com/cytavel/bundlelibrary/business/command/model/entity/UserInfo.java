package com.cytavel.bundlelibrary.business.command.model.entity;

/**
 * The logged-in user as the login answer gives it and the user table keeps it.
 */
public class UserInfo {
    private String guid;
    private String token;
    private String key;

    public String getGuid() {
        return guid;
    }

    public String getToken() {
        return token;
    }

    public String getKey() {
        return key;
    }
}
