package com.mpaas.mriver.integration.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.regex.Pattern;

/**
 * The "h5_inject_jst2" config: which pages collect T2 (first-screen) timing. "t2Urls" are the
 * patterns of mini-program pages to collect, "t2PreloadUrls" pages that are preloaded (collected
 * only when a T2 cache is there to compare), "t2OnlineUrls" online H5 pages to collect.
 */
public class AndroidT2Config {
    private final JSONObject config;
    private JSONArray t2Urls = new JSONArray();
    private JSONArray t2PreloadUrls = new JSONArray();
    private JSONArray t2OnlineUrls = new JSONArray();

    public AndroidT2Config(JSONObject config) {
        this.config = config;
    }

    public void initConfig() {
        if (config == null) {
            return;
        }
        t2Urls = array("t2Urls");
        t2PreloadUrls = array("t2PreloadUrls");
        t2OnlineUrls = array("t2OnlineUrls");
    }

    private JSONArray array(String key) {
        JSONArray value = config.getJSONArray(key);
        return value == null ? new JSONArray() : value;
    }

    public boolean isEmpty() {
        return t2Urls.isEmpty() && t2PreloadUrls.isEmpty() && t2OnlineUrls.isEmpty();
    }

    public JSONArray getT2PreloadUrls() {
        return t2PreloadUrls;
    }

    public JSONArray getT2Urls() {
        return t2Urls;
    }

    public boolean isCollectT2(String url, boolean hasT2Cache) {
        return matches(t2Urls, url) || (hasT2Cache && matches(t2PreloadUrls, url));
    }

    public boolean isCollectT2OnlinePage(String url) {
        return matches(t2OnlineUrls, url);
    }

    private static boolean matches(JSONArray patterns, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (Object pattern : patterns) {
            if (pattern instanceof String && Pattern.compile((String) pattern).matcher(url).find()) {
                return true;
            }
        }
        return false;
    }
}
