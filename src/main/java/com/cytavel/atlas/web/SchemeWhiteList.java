package com.cytavel.atlas.web;

import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.MetaDataUtils;
import com.cytavel.configcenterclient.ConfigCenterManager;

import org.json.JSONArray;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Which link schemes the app opens itself (its own scheme and the ones the config center lists)
 * and which belong to known third-party apps.
 */
public class SchemeWhiteList {

    private static final List<String> THIRD_PARTY_SCHEMES = Arrays.asList(
            "alipay", "alipays", "weixin", "wechat", "mqqapi", "mqq", "taobao", "tmall", "openapp.jdmobile", "upwrp");

    private SchemeWhiteList() {
    }

    /**
     * Takes a scheme or a whole link.
     */
    public static boolean isInWhiteList(String schemeOrUrl) {
        String scheme = schemeOf(schemeOrUrl);
        return !TextUtils.isEmpty(scheme) && whiteList().contains(scheme);
    }

    public static boolean isAllowed(String scheme) {
        return isInWhiteList(scheme);
    }

    public static boolean isThirdPartyApp(String scheme) {
        return THIRD_PARTY_SCHEMES.contains(schemeOf(scheme));
    }

    private static String schemeOf(String schemeOrUrl) {
        if (schemeOrUrl == null) {
            return null;
        }
        if (schemeOrUrl.contains(":")) {
            String scheme = Uri.parse(schemeOrUrl).getScheme();
            return scheme == null ? null : scheme.toLowerCase();
        }
        return schemeOrUrl.toLowerCase();
    }

    private static Set<String> whiteList() {
        Set<String> schemes = new HashSet<>();
        String own = MetaDataUtils.getMetaDataInApp("ROUTE_SCHEME_KEY");
        if (!TextUtils.isEmpty(own)) {
            schemes.add(own.toLowerCase());
        }
        try {
            String json = ConfigCenterManager.getInstance().getConfig("Platform").getString("scheme_white_list", null);
            if (json != null) {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    schemes.add(array.optString(i).toLowerCase());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return schemes;
    }
}
