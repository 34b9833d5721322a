package com.cytavel.dbbundle.accessor.inter;

/**
 * The logged-in user's session (guid, token, ticket, ...) and the accounts that logged in.
 * The default methods are the other names callers use for the same values.
 */
public interface UserDBAccessor {
    String getUserTicket();

    String getLastLoginAccount();

    void clearLoginInfo();

    void clearLoginAccounts();

    void saveLoginInfo(String jsonStr);

    String getUserGuid();

    String getUserNewId();

    String getUserToken();

    void saveLoginAccount(String mobile);

    String getLoginInfoJson();

    default void saveLoginInfoJson(String jsonStr) {
        saveLoginInfo(jsonStr);
    }

    default String getUserInfoJson() {
        return getLoginInfoJson();
    }

    default String getUserJson() {
        return getLoginInfoJson();
    }

    default String getUserBeanJson() {
        return getLoginInfoJson();
    }

    default String getUserInfo() {
        return getLoginInfoJson();
    }

    default String queryLoginInfoJson() {
        return getLoginInfoJson();
    }

    default String getUserId() {
        return getUserGuid();
    }

    default void saveMobile(String mobile) {
        saveLoginAccount(mobile);
    }

    default String getMobile() {
        return getLastLoginAccount();
    }

    default String getMobilePhone() {
        return getLastLoginAccount();
    }

    default String getUserPhone() {
        return getLastLoginAccount();
    }

    default String getUserMobile() {
        return getLastLoginAccount();
    }
}
