package com.cytavel.atlas.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

/**
 * From Android P on, WebViews of two processes may not share a data directory, so each process
 * other than the main one gets its own suffix.
 */
public class WebViewUtil {

    private WebViewUtil() {
    }

    public static void init(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        String processName = android.app.Application.getProcessName();
        if (processName != null && !processName.equals(context.getPackageName())) {
            try {
                WebView.setDataDirectorySuffix(processName);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
