package com.cytavel.bundlelibrary.realm;

/**
 * Tracks a page opened in the realm web container (the container's own "enter" event).
 */
public class RealmUbtUtils {

    public static final RealmUbtUtils INSTANCE = new RealmUbtUtils();

    public void enterH5Container(String url) {
        com.cytavel.bifrost.realm.RealmUbtUtils.INSTANCE.enterH5Container(url, 1);
    }
}
