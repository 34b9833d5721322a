package com.cytavel.dbbundle.table.user;

import com.cytavel.dbbundle.MainNewDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * The logged-in user's session; the user's guid is the key, so one row per user.
 */
@Table(database = MainNewDatabase.class)
public class LoginInfoNewTable extends BaseModel {
    @PrimaryKey
    String guid;
    @Column
    String token;
    @Column
    String key;
    @Column
    String ticket;
    @Column
    String userNewId;
    @Column
    int loginType;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getUserNewId() {
        return userNewId;
    }

    public void setUserNewId(String userNewId) {
        this.userNewId = userNewId;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
