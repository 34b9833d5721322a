package com.cytavel.dbbundle.table.user;

import com.cytavel.dbbundle.MainNewDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * An account (mobile number) that logged in, and when it last did; one row per account.
 */
@Table(database = MainNewDatabase.class)
public class LoginAccountNewTable extends BaseModel {
    @PrimaryKey
    String account;
    @Column
    Date loginTime;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Date getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(Date loginTime) {
        this.loginTime = loginTime;
    }
}
