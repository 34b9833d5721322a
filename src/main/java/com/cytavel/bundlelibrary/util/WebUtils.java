package com.cytavel.bundlelibrary.util;

import android.content.Context;

/**
 * WebStarter的工具类
 */
@Deprecated
public class WebUtils {
    /**
     * 打开地址
     *
     * @param context 上下文
     * @param url     需要打开的地址
     */
    public static void openUrl(Context context, String url) {
        // A fresh starter each time, with default style and launch flags. An empty url opens
        // nothing.
        WebStarter.create(context).setUrl(url).start();
    }

    /**
     * 打开地址
     *
     * @param context 上下文
     * @param title   网页标题
     * @param url     需要打开的地址
     */
    public static void openUrlWithTitle(Context context, String title, String url) {
        WebStarter.create(context).setTitle(title).setUrl(url).start();
    }

    public static void openWebPage(Context context, String url) {
        openUrl(context, url);
    }

    public static void openWeb(Context context, String title, String url) {
        openUrlWithTitle(context, title, url);
    }
}
