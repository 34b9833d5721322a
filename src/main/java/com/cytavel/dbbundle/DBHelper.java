package com.cytavel.dbbundle;

import android.content.Context;

import com.raizlabs.android.dbflow.config.FlowManager;

public class DBHelper {
    public static void init(Context context) {
        FlowManager.init(context);
    }
}
