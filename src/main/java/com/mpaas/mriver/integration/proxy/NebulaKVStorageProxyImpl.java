/*
 * Stores strings in private SharedPreferences, one file per group named "rv" plus the group name.
 * Every key is prefixed with the current account's user id, so users share a file without sharing
 * entries. Writes use apply. Each method does nothing, or returns null, when ProcessUtils has no
 * context.
 */
package com.mpaas.mriver.integration.proxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;

public class NebulaKVStorageProxyImpl implements KVStorageProxy {

    private static final String EMPTY_USERID = "empty_userid";
    /**
     * Example: user id "u1" with key "token" gives the stored key "u1_token"; an empty id gives
     * "empty_userid_token".
     */
    private String getUserId() {
        // userId 为空串时使用 empty_userid 作为 key 前缀
        String userId =  RVProxy.get(RVAccountService.class).getUserId();
        return TextUtils.isEmpty(userId) ? EMPTY_USERID : userId;
    }

    @Override
    public void clear(String group) {
        Context context = ProcessUtils.getContext();
        if (context == null) {
            return;
        }

        // Clears the whole group file, removing the entries of every user, not only the current
        // one.
        SharedPreferences sharedPreferences = context.getSharedPreferences("rv" + group, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    @Override
    public String getString(String group, String key) {
        Context context = ProcessUtils.getContext();
        if (context == null) {
            return null;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("rv" + group, Context.MODE_PRIVATE);
        // A missing key reads back as an empty string, while a missing context gives null.
        return sharedPreferences.getString(getUserId() + "_" + key, "");
    }

    @Override
    public void putString(String group, String key, String value) {
        Context context = ProcessUtils.getContext();
        if (context == null) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("rv" + group, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(getUserId() + "_" + key, value);
        editor.apply();
    }

    @Override
    public void remove(String group, String key) {
        Context context = ProcessUtils.getContext();
        if (context == null) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("rv" + group, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(getUserId() + "_" + key);
        editor.apply();

    }
}
