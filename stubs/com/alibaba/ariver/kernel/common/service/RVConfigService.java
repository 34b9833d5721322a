/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The container's switches; with no config centre behind it, every key answers its default.
 */
package com.alibaba.ariver.kernel.common.service;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.fastjson.JSONArray;

public interface RVConfigService {
    String getConfig(String key, String defaultValue);

    default boolean getConfigBoolean(String key, boolean defaultValue) {
        String value = getConfig(key, null);
        return value == null ? defaultValue : "true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value);
    }

    default JSONArray getConfigJSONArray(String key) {
        return JSONUtils.parseArray(getConfig(key, null));
    }

    /** The same value as getConfig: the stand-in keeps no per-process cache. */
    default String getConfigWithProcessCache(String key, String defaultValue) {
        return getConfig(key, defaultValue);
    }
}
