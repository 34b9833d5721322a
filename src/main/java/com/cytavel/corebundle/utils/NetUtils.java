package com.cytavel.corebundle.utils;

import android.content.Context;

import com.cytavel.networking.utils.NetworkUtil;

public class NetUtils {
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkConnected(context);
    }
}
