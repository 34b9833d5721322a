package com.cytavel.bundlelibrary.realm;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cytavel.configcenterclient.ConfigCenterManager;

/**
 * Decides which https pages open in the realm web container ("/oho/web/realm") instead of the
 * plain web page: those whose host and path the config center lists under "Platform" /
 * "realm_white_list" (comma separated). Without that list no page goes there.
 */
public class RealmManager {

    public static final RealmManager INSTANCE = new RealmManager();

    public boolean shouldOpenInRealm(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        String list = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString("realm_white_list", "");
        if (TextUtils.isEmpty(list)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String page = uri.getHost() + (uri.getPath() == null ? "" : uri.getPath());
        for (String item : list.split(",")) {
            if (!TextUtils.isEmpty(item.trim()) && page.startsWith(item.trim())) {
                return true;
            }
        }
        return false;
    }
}
