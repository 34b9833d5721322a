package com.cytavel.userbundle.business.userinfoverify.idcardverify.listener;

import com.cytavel.user.service.services.account.check.listener.AccountCheckIdCardCallBackListener;
import com.cytavel.user.service.services.account.check.listener.AccountCheckIdCardListener;
import com.cytavel.user.service.services.account.check.listener.BaseAccountCheckIdCardListener;

/**
 * Holds the one listener that waits for the ID card check; a new registration replaces the old one.
 */
public class AccountCheckIdCardCallBackUtil {

    private static BaseAccountCheckIdCardListener listener;

    public static void setIdCardListener(AccountCheckIdCardListener idCardListener) {
        listener = idCardListener;
    }

    public static void setCallBackListener(AccountCheckIdCardCallBackListener callBackListener) {
        listener = callBackListener;
    }

    public static BaseAccountCheckIdCardListener getListener() {
        return listener;
    }

    public static void clearListener() {
        listener = null;
    }
}
