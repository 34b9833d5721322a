package com.mpaas.mriver.integration;

/**
 * The ids of the strings that the integration's dialogs show (like ResourceIds).
 */
public final class O {

    public static final class string {
        public static final int mriver_request_confirm = cn.com.zrent.app.R.string.mriver_request_confirm;
        public static final int mriver_request_deny = cn.com.zrent.app.R.string.mriver_request_deny;
    }
}
