// Stand-in for the mini-program map component (ariver commonability map, not served): only what
// this project calls, over the AMap stand-in.
package com.alibaba.ariver.commonability.map.app.utils;

import com.alibaba.fastjson.JSONObject;

public class H5MapUtils {
    /** The number under [key], or [def] when it is missing or not a number. */
    public static double getDoubleValue(JSONObject json, String key, double def) {
        if (json == null || !json.containsKey(key)) return def;
        try {
            Double value = json.getDouble(key);
            return value == null ? def : value;
        } catch (RuntimeException e) {
            return def;
        }
    }
}
