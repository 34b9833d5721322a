package com.cytavel.bundlelibrary.realm;

/**
 * Tracks a page opened in the realm web container (the container's own "enter" event).
 */
public class RealmUbtUtils {

    public static final RealmUbtUtils a = new RealmUbtUtils();

    public void a(String url) {
        com.cytavel.bifrost.realm.RealmUbtUtils.INSTANCE.enterH5Container(url, 1);
    }
}
