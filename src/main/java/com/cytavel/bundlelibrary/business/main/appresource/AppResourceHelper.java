package com.cytavel.bundlelibrary.business.main.appresource;

import com.blankj.utilcode.util.Utils;

/**
 * The app's icons for notifications and dialogs: the application's own icon, or the system's
 * default one when it has none.
 */
public class AppResourceHelper {
    private static final AppResourceHelper INSTANCE = new AppResourceHelper();

    public static AppResourceHelper getInstance() {
        return INSTANCE;
    }

    public int getAppIconRes() {
        int icon = Utils.getApp().getApplicationInfo().icon;
        return icon != 0 ? icon : android.R.drawable.sym_def_app_icon;
    }

    public int getSmallIconRes() {
        return getAppIconRes();
    }
}
