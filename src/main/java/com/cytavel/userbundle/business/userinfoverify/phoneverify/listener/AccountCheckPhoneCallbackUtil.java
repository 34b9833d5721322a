package com.cytavel.userbundle.business.userinfoverify.phoneverify.listener;

import com.cytavel.user.service.services.account.check.listener.IAccountCheckPhoneListener;

/**
 * Holds the one listener that waits for the phone check; a new registration replaces the old one.
 */
public class AccountCheckPhoneCallbackUtil {

    private static IAccountCheckPhoneListener listener;

    public static void setCheckPhoneListener(IAccountCheckPhoneListener checkPhoneListener) {
        listener = checkPhoneListener;
    }

    public static IAccountCheckPhoneListener getListener() {
        return listener;
    }

    public static void clearListener() {
        listener = null;
    }
}
