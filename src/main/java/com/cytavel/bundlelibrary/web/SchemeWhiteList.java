package com.cytavel.bundlelibrary.web;

/**
 * The web pages' view of the link-scheme white list; the list itself is
 * {@link com.cytavel.atlas.web.SchemeWhiteList}.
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
}
