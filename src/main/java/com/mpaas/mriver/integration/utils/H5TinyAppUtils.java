/*
 * Static helpers that answer questions about a running mini program from a launch Bundle, a Page
 * with its App, and remote config. They resolve the app id, detect an embedded web view, decide
 * whether blank-screen logging applies to a URL, classify first, home and debug pages, and forward
 * name and icon lookups to TinyappUtils. The only shared state touched is MRTinyAppUtil.dslJs,
 * which the blank-screen check may fill.
 */
package com.mpaas.mriver.integration.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.tabbar.TabBar;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.snapshot.RVSnapshotUtils;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.base.util.H5PatternHelper;
import com.mpaas.mriver.base.util.MRTinyAppUtil;

/**
 * Tinyapp相关Utils。
 */
public class H5TinyAppUtils {
    /**
     * 获取TinyAppId，bundle中MINI-PROGRAM-WEB-VIEW-TAG字段优先级高于appId
     */
    public static String getAppId(Bundle bundle) {
        // The web-view tag wins when non-empty, so a bundle with tag "" and appId "A1" yields
        // "A1".
        String tinyAppId = BundleUtils.getString(bundle, "MINI-PROGRAM-WEB-VIEW-TAG");
        if (TextUtils.isEmpty(tinyAppId)) {
            tinyAppId = BundleUtils.getString(bundle, "appId");
        }
        return tinyAppId;
    }

    /**
     * 是否是小程序webview
     */
    public static boolean isTinyWebView(Bundle bundle) {
        return !TextUtils.isEmpty(BundleUtils.getString(bundle, "MINI-PROGRAM-WEB-VIEW-TAG"));
    }

    public static boolean isLogBlankScreen(String url) {
        // When the parsed config is null or an empty object, the check returns false.
        String logBlankScreen = RVProxy.get(RVConfigService.class).getConfig("h5_logNewBlankScreenConfig", "");
        JSONObject logBlankScreenJson = JSONUtils.parseObject(logBlankScreen);
        if (logBlankScreenJson == null || logBlankScreenJson.isEmpty()) {
            return false;
        }
        String enableStr = JSONUtils.getString(logBlankScreenJson, "enable");
        String appIdRegex = JSONUtils.getString(logBlankScreenJson, "appId");
        // The script is stored only while the shared field is still empty, so the first config
        // that carries one keeps it. This happens even when this call returns false.
        if (TextUtils.isEmpty(MRTinyAppUtil.dslJs)) {
            MRTinyAppUtil.dslJs = JSONUtils.getString(logBlankScreenJson, "script");
        }
        // All of these must hold: enable equals yes ignoring case ("Yes" passes, "true" does not),
        // the pattern and url are non-empty, and the pattern matches the url.
        if (!TextUtils.isEmpty(enableStr)
                && !TextUtils.isEmpty(appIdRegex)
                && !TextUtils.isEmpty(url) && "yes".equalsIgnoreCase(enableStr)
                && H5PatternHelper.matchRegex(appIdRegex, url)) {
            RVLogger.e("H5TinyAppUtils", "isLogBlankScreen true");
            return true;
        }
        return false;
    }

    /**
     * 是否是首页
     */
    public static boolean isFirstPage(Page page) {
        if (page == null) {
            return false;
        }
        App app = page.getApp();
        // Expects the page to have an app. A single alive page counts as first even when it is not
        // a tab.
        if (app.getAlivePageCount() == 1) {
            return true;
        }
        if (app.getAppContext() != null) {
            TabBar tabBar = app.getAppContext().getTabBar();
            if (tabBar != null && tabBar.isTabPage(page)) {
                return true;
            }
        }
        return false;
    }

    /**
     *  是否是首页，包含了首页快照逻辑
     */
    public static boolean isHomePage(Page page) {
        // Needs a non-null page. The alive-page count plays no part here, only snapshot home
        // matching of the page URI or tab-bar membership.
        App app = page.getApp();
        boolean isTabBarPage = false;
        if (app.getAppContext() != null) {
            TabBar tabBar = app.getAppContext().getTabBar();
            if (tabBar != null && tabBar.isTabPage(page)) {
                isTabBarPage = true;
            }
        }
        return RVSnapshotUtils.isHomePage(page.getApp(), page.getPageURI()) || isTabBarPage;
    }

    /**
     * 是否是debug版本
     */
    public static boolean isDebugVersion(Page page) {
        if (page == null) {
            return false;
        }
        // A missing or non-debug scene in the start parameters yields false.
        return AppInfoScene.DEBUG.equals(AppInfoScene.extractScene(page.getStartParams()));
    }

    public static String getAppName(String appId, Page page) {
        return TinyappUtils.getAppName(appId, page);
    }

    public static String getAppIcon(String appId, Page page) {
        return TinyappUtils.getAppIcon(appId, page);
    }
}
