package com.carkey.hybrid.plugin;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stops a third-party page from loading the links its opener names: extra data is
 * {"urls":["prefix", ..]}; a link starting with one of them is not loaded and the page closes.
 */
public class HybridInterceptor {

    private final List<String> prefixes = new ArrayList<>();

    public void setExtraData(String json) {
        prefixes.clear();
        try {
            JSONArray urls = new JSONObject(json).optJSONArray("urls");
            for (int i = 0; urls != null && i < urls.length(); i++) {
                String prefix = urls.optString(i);
                if (!prefix.isEmpty()) {
                    prefixes.add(prefix);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean intercept(String url) {
        for (String prefix : prefixes) {
            if (url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public void handlePostIntercept(Activity activity, String url) {
        if (activity != null) {
            activity.finish();
        }
    }
}
