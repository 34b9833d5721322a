package com.cytavel.bundlelibrary.web;

/**
 * The web pages' view of the link-scheme white list; the list itself is
 * {@link com.cytavel.atlas.web.SchemeWhiteList}. {@link #a} is the name some callers use for
 * {@link #isAllowed}.
 */
public class SchemeWhiteList {

    private SchemeWhiteList() {
    }

    public static boolean isInWhiteList(String schemeOrUrl) {
        return com.cytavel.atlas.web.SchemeWhiteList.isInWhiteList(schemeOrUrl);
    }

    public static boolean isAllowed(String scheme) {
        return com.cytavel.atlas.web.SchemeWhiteList.isAllowed(scheme);
    }

    public static boolean isThirdPartyApp(String scheme) {
        return com.cytavel.atlas.web.SchemeWhiteList.isThirdPartyApp(scheme);
    }

    public static boolean a(String scheme) {
        return isAllowed(scheme);
    }
}
