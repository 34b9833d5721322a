/*
 * Stores the signed-in user's session (guid, token, key, ticket, new id, login type) in the login
 * info table and keeps a history of login accounts in a second table. Getters for guid, new id,
 * token and ticket read a volatile field and, while it is null, fill it from the first login info
 * row. saveLoginInfo and clearLoginInfo write or empty the table and then reset every cached
 * field, so the next getter call reads the database again. getLoginInfoJson turns the stored row
 * back into JSON with the same keys saveLoginInfo reads.
 */
package com.cytavel.dbbundle.accessor.impl;

import com.cytavel.dbbundle.accessor.inter.UserDBAccessor;
import com.cytavel.dbbundle.table.user.LoginAccountNewTable;
import com.cytavel.dbbundle.table.user.LoginAccountNewTable_Table;
import com.cytavel.dbbundle.table.user.LoginInfoNewTable;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.Date;

import org.json.JSONObject;

public class UserDBAccessorImpl implements UserDBAccessor {

    public UserDBAccessorImpl() {
    }

    /**
     * Per-field caches of the login row, volatile so a value written on one thread is seen by
     * others. A null cache means not loaded yet, so when no login row exists every getter call
     * queries again.
     */
    public volatile String userToken;
    public volatile String userGuid;
    public volatile String userTicket;
    public volatile String userNewId;
    public volatile String userKey;
    public volatile int loginType;

    @Override
    public String getUserTicket() {
        if (userTicket == null) {
            userTicket = queryUserTicket();
        }
        return userTicket;
    }

    @Override
    public String getLastLoginAccount() {
        // The ascending flag is false, so this picks the account with the latest loginTime.
        LoginAccountNewTable table =
                new Select().from(LoginAccountNewTable.class).orderBy(LoginAccountNewTable_Table.loginTime, false).querySingle();
        if (table == null || !table.exists()) {
            return null;
        }
        return table.getAccount();
    }

    @Override
    public void clearLoginInfo() {
        Delete.tables(LoginInfoNewTable.class);
        // Resetting the caches after the delete stops getters from returning the removed session.
        clearCachedFields();
    }

    @Override
    public void clearLoginAccounts() {
        Delete.tables(LoginAccountNewTable.class);
    }

    @Override
    public void saveLoginInfo(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            LoginInfoNewTable loginInfoTable = new LoginInfoNewTable();
            // getString throws if guid, token, key or ticket is missing; the exception is caught
            // below, so nothing is saved and the caches are left as they were.
            loginInfoTable.setGuid(jsonObject.getString("guid"));
            loginInfoTable.setToken(jsonObject.getString("token"));
            loginInfoTable.setKey(jsonObject.getString("key"));
            loginInfoTable.setTicket(jsonObject.getString("ticket"));
            // userNewId and loginType are optional: an input with only the four required keys is
            // saved with an empty userNewId and loginType 0.
            String userNewId = jsonObject.has("userNewId") ? jsonObject.getString("userNewId") : "";
            loginInfoTable.setUserNewId(userNewId);
            int loginType = jsonObject.has("loginType") ? jsonObject.getInt("loginType") : 0;
            loginInfoTable.setLoginType(loginType);
            loginInfoTable.save();
            // Caches are cleared only after the save succeeds, so getters then reload the new
            // values.
            clearCachedFields();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void clearCachedFields() {
        userKey = null;
        userGuid = null;
        userTicket = null;
        userToken = null;
        userNewId = null;
        loginType = 0;
    }

    public final String queryUserGuid() {
        // querySingle returns the first row the table yields, or null when it is empty; the three
        // other query methods follow the same pattern for their own column.
        LoginInfoNewTable loginInfoTable =
                new Select().from(LoginInfoNewTable.class).querySingle();
        if (loginInfoTable != null) {
            return loginInfoTable.getGuid();
        }
        return null;
    }

    public final String queryUserNewId() {
        LoginInfoNewTable loginInfoTable =
                new Select().from(LoginInfoNewTable.class).querySingle();
        if (loginInfoTable != null) {
            return loginInfoTable.getUserNewId();
        }
        return null;
    }

    public final String queryUserTicket() {
        LoginInfoNewTable loginInfoTable =
                new Select().from(LoginInfoNewTable.class).querySingle();
        if (loginInfoTable != null) {
            return loginInfoTable.getTicket();
        }
        return null;
    }

    public final String queryUserToken() {
        LoginInfoNewTable loginInfoTable =
                new Select().from(LoginInfoNewTable.class).querySingle();
        if (loginInfoTable != null) {
            return loginInfoTable.getToken();
        }
        return null;
    }

    @Override
    public String getUserGuid() {
        if (userGuid == null) {
            userGuid = queryUserGuid();
        }
        return userGuid;
    }

    @Override
    public String getUserNewId() {
        if (userNewId == null) {
            userNewId = queryUserNewId();
        }
        return userNewId;
    }

    @Override
    public String getUserToken() {
        if (userToken == null) {
            userToken = queryUserToken();
        }
        return userToken;
    }

    @Override
    public void saveLoginAccount(String mobile) {
        LoginAccountNewTable accountTable = new LoginAccountNewTable();
        accountTable.setLoginTime(new Date());
        accountTable.setAccount(mobile);
        accountTable.save();
    }

    @Override
    public String getLoginInfoJson() {
        LoginInfoNewTable loginInfoTable =
                new Select().from(LoginInfoNewTable.class).querySingle();
        if (loginInfoTable != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("guid", loginInfoTable.getGuid());
                jsonObject.put("key", loginInfoTable.getKey());
                jsonObject.put("token", loginInfoTable.getToken());
                jsonObject.put("ticket", loginInfoTable.getTicket());
                jsonObject.put("userNewId", loginInfoTable.getUserNewId());
                jsonObject.put("loginType", loginInfoTable.getLoginType());
                return jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
