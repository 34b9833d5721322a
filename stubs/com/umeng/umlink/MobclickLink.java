// Stand-in for the Umeng U-Link SDK (not served). handleUMLinkURI reads the link itself: its path
// and query parameters go to the listener. Install attribution needs Umeng's server, so
// getInstallParams reports that no install parameters were found (empty map, empty uri).
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

public class MobclickLink {
    public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
        if (listener == null) return;
        if (uri == null || uri.toString().isEmpty()) {
            listener.onError("empty uri");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        for (String key : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(key);
            if (!key.isEmpty() && value != null) params.put(key, value);
        }
        listener.onLink(uri.getPath(), params);
    }

    public static void getInstallParams(Context context, UMLinkListener listener) {
        if (listener != null) listener.onInstall(new HashMap<String, String>(), Uri.EMPTY);
    }
}
