package com.cytavel.userbundle.business.autonym.system;

import com.sankuai.waimai.router.annotation.RouterUri;

/**
 * The way in to the real-name certification (routes /user/autonymfast and /certification): the
 * real-name form, opened by default for the fast certification. It also holds the open types and
 * entry types the autonym screens pass each other.
 */
@RouterUri(path = {"/user/autonymfast", "/certification"})
public class AutonymFastActivity extends AutonymActivity {

    public static final int OPEN_TYPE_NEW_CERT = 1001;
    public static final int OPEN_TYPE_CERT_STATUS = 1002;
    public static final int OPEN_TYPE_FOR_RESULT = 1003;
    public static final int OPEN_TYPE_FAST = 1004;
    public static final int OPEN_TYPE_OLD_CHECK = 1005;
    public static final int OPEN_TYPE = 1006;
    public static final int OPEN_TYPE_RENAME = 1007;
    public static final int U_V1700 = 1700;
    public static final int SOURCE_TYPE_FAST = 1;
    public static final int ENTRY_TYPE = 1;

    @Override
    public int getDefaultOpenType() {
        return OPEN_TYPE_FAST;
    }
}
