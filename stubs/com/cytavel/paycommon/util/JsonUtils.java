/*
 * Stand-in for the pay library (not served; billing is not rebuilt): the members this app
 * calls. Payments never go through: every pay answers unpaid.
 */
package com.cytavel.paycommon.util;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
