/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 * Null-safe reads over fastjson.
 */
package com.alibaba.ariver.kernel.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class JSONUtils {
    public static boolean contains(JSONObject json, String key) {
        return json != null && json.containsKey(key);
    }

    public static int getInt(JSONObject json, String key, int def) {
        if (json == null || json.get(key) == null) {
            return def;
        }
        try {
            return json.getIntValue(key);
        } catch (Exception e) {
            return def;
        }
    }

    public static String getString(JSONObject json, String key) {
        return json == null ? null : json.getString(key);
    }

    public static JSONObject parseObject(String text) {
        try {
            return JSON.parseObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONArray parseArray(String text) {
        try {
            return JSON.parseArray(text);
        } catch (Exception e) {
            return null;
        }
    }
}
