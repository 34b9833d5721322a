/*
 * Static helpers that decide whether a mini-app start may reuse or keep alive an existing app, and
 * whether its current page must be rendered again. The decisions are driven by start-parameter
 * Bundles and by switches read from RVConfigService. Most stack operations go to a single
 * MRAbsKeepAlive, created on first use by getStackKeepAlive and then kept for the process:
 * MRFragmentKeepAlive when mr_single_stack_keepalive is "yes", otherwise MRActivityKeepAlive.
 * moveTaskToFrontImpl is the one exception: it always calls MRActivityKeepAlive statically,
 * whichever strategy was chosen.
 */
package com.mpaas.mriver.integration.keepalive;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.api.model.AppConfigModel;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class MRKeepAliveUtil {

    /**
     * Read by enableKeepAlive as a start parameter, and also one of the keys that
     * isStartParamsEqual compares.
     */
    public static final String ENABLE_KEEP_ALIVE = "mrEnableKeepAlive";

    /**
     * A change in any of these values between two starts makes isStartParamsEqual return false.
     */
    private static final String RERENDER_KEY_LIST[] = {"onlineHost", "appxRouteFramework", ENABLE_KEEP_ALIVE};
    private static final String TAG = "MrAriverInt:MRKeepAliveUtil";

    /**
     * A refererBiz with this value, compared case-insensitively, makes needRefreshPage return
     * false.
     */
    private static final String KEEP_ALIVE_REFERER_NEVER_REFRESH = "home";

    /**
     * 框架默认开启多App的个数
     */
    private static final int TOTAL_SIZE = 2;

    /**
     * Matches the full class name exactly against every class in the strategy's keep-alive list.
     */
    public static boolean isKeepAliveStack(String classname) {
        Class[] clazzs = getStackKeepAlive().getKeepAliveActivityList();
        for (Class clazz : clazzs) {
            if (TextUtils.equals(clazz.getName(), classname)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reuse is allowed only when both bundles agree on whether appxRouteFramework is exactly "YES"
     * and isPageExist accepts customParams. For example, "YES" in startAppParams with the key
     * absent from customParams gives false. Both bundles are read directly, so neither may be
     * null.
     */
    public static boolean enableReuse(App app, Bundle startAppParams, Bundle customParams) {
        boolean isNewRouteFramework = false;
        boolean isNewCustomRouteFramework = false;
        String appxRouteFramework = startAppParams.getString("appxRouteFramework");
        String currentAppxRouteFramework = customParams.getString("appxRouteFramework");
        if (TextUtils.equals(appxRouteFramework, "YES")) {
            isNewRouteFramework = true;
        }
        if (TextUtils.equals(currentAppxRouteFramework, "YES")) {
            isNewCustomRouteFramework = true;
        }
        boolean enablePageReuse = isPageExist(app, customParams);
        return (isNewRouteFramework == isNewCustomRouteFramework && enablePageReuse);
    }

    /**
     * The check is off unless config mr_need_check_page is "yes". A null app, an empty page or a
     * missing AppConfigModel also count as existing. Otherwise the query and one leading slash are
     * dropped ("/pages/a/b?x=1" becomes "pages/a/b"), and the path is looked up in the pages list,
     * then in the keys of pageLaunchParams.
     */
    private static boolean isPageExist(App app, Bundle startParams) {
        boolean needCheckPageExist =
                "yes".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig(
                        "mr_need_check_page", ""));
        if (!needCheckPageExist) {
            return true;
        }
        if (app == null) {
            return true;
        }
        String page = BundleUtils.getString(startParams, "page");
        if (TextUtils.isEmpty(page)) {
            return true;
        }
        boolean isPathExist = false;
        if (page.contains("?")) {
            page = page.substring(0, page.indexOf("?"));
        }
        if (page.startsWith("/")) {
            page = page.substring(1);
        }
        AppConfigModel appConfigModel = app.getData(AppConfigModel.class);
        if (appConfigModel == null) {
            return true;
        }
        List<String> pages = appConfigModel.getPages() != null ? appConfigModel.getPages() : new ArrayList<String>();
        // There is no break, so duplicate entries only set the flag again.
        for (String appxPage : pages) {
            if (page.equals(appxPage)) {
                isPathExist = true;
            }
        }
        if (!isPathExist) {
            JSONObject pageLaunchParams = appConfigModel.getPageLaunchParams();
            if (pageLaunchParams != null && pageLaunchParams.containsKey(page)) {
                isPathExist = true;
            }
        }
        return isPathExist;
    }

    /**
     * Whether a new start keeps the values that need the app rendered again (RERENDER_KEY_LIST).
     */
    public static boolean isStartParamsEqual(Bundle oldParams, Bundle newParams) {
        // TextUtils.equals treats two nulls as equal, so a key missing from both bundles does not
        // count as a difference; values are compared case-sensitively.
        for (String key : RERENDER_KEY_LIST) {
            if (!TextUtils.equals(BundleUtils.getString(oldParams, key), BundleUtils.getString(newParams, key))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查是否需要不需要重新渲染页面
     */
    public static boolean needRefreshPage(StartClientBundle newBundle, App oldApp) {
        // No refresh is needed in three cases: the requested page is the first configured page;
        // the active page's URI fragment contains the requested path; or refererBiz is "home" or
        // equals the old app's refererBiz. For example, fragment "pages/a/b?x=1" with page
        // "/pages/a" contains "pages/a", so no refresh.
        boolean isNeedRefresh = true;
        Page oldPage = oldApp.getActivePage();

        String newPagePath = BundleUtils.getString(newBundle.startParams, "page");
        // This receives the raw path, so "/pages/index" does not match a home entry "pages/index".
        // A null path makes equals throw inside isHomePage, which catches it and returns false.
        boolean isHomePage = isHomePage(oldApp, newPagePath);
        isNeedRefresh = !isHomePage;

        if (isNeedRefresh) {
            if (oldPage != null) {
                try {
                    // When either path is empty the earlier result stands; a parse failure is
                    // logged and leaves the refresh flag true.
                    if (!TextUtils.isEmpty(newPagePath) && !TextUtils.isEmpty(oldPage.getPageURI())) {
                        Uri uri = Uri.parse(oldPage.getPageURI());
                        if (newPagePath.startsWith("/")) {
                            newPagePath = newPagePath.substring(1);
                        }
                        boolean isCurrentPage = (uri.getFragment() != null && uri.getFragment().contains(
                                newPagePath
                        ));
                        isNeedRefresh = !isCurrentPage;
                    }
                } catch (Exception e) {
                    RVLogger.e("check cur page err ", e);
                }
            }
        }

        // Only reached while a refresh is still needed; an empty refererBiz leaves the result
        // unchanged.
        if (isNeedRefresh) {
            String refererBiz = BundleUtils.getString(newBundle.startParams, "refererBiz");
            RVLogger.d(TAG, "check refererBiz: " + refererBiz);
            if (!TextUtils.isEmpty(refererBiz)) {
                if (KEEP_ALIVE_REFERER_NEVER_REFRESH.equalsIgnoreCase(refererBiz)) {
                    RVLogger.d(TAG, "check refererBiz: home no need refresh");
                    return false;
                }
                String lastRefererBiz = BundleUtils.getString(oldApp.getStartParams(), "refererBiz");
                if (refererBiz.equalsIgnoreCase(lastRefererBiz)) {
                    RVLogger.d(TAG, "check refererBiz: equal last referer, no need refresh");
                    return false;
                }
            }
        }

        return isNeedRefresh;
    }

    /**
     * The home page is entry 0 of the configured pages list, and it must match exactly.
     */
    private static boolean isHomePage(App app, String pageUrl) {
        AppConfigModel appConfigModel = app.getData(AppConfigModel.class);
        if (appConfigModel == null) {
            return false;
        }
        String homepage = null;
        if (appConfigModel.getPages() != null && appConfigModel.getPages().size() > 0) {
            homepage = appConfigModel.getPages().get(0);
        }
        try {
            if (TextUtils.isEmpty(homepage)) {
                return false;
            } else {
                if (pageUrl.equals(homepage)) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "isHomePage.. e: " + e);
        }
        return false;
    }

    /**
     * Takes the first N keep-alive activity classes (N from mriver_keepalive_max, default
     * TOTAL_SIZE; an unparsable value is logged and the default kept). It then drops every class
     * already used as a base stack activity by an app in AppManager's stack and returns the first
     * class left, or null. For example, with [A,B,C], N=2 and A in use, it returns B.
     */
    public static Class hasKeepAliveClass() {
        List<Class> keepAliveActivites = new ArrayList<Class>();
        RVConfigService mriverConfigService =
                RVProxy.get(RVConfigService.class);
        int appMaxSize = TOTAL_SIZE;
        String mriverKeepaliveMax =
                mriverConfigService.getConfig("mriver_keepalive_max", null);

        try {
            if (!TextUtils.isEmpty(mriverKeepaliveMax)) {
                appMaxSize = Integer.parseInt(mriverKeepaliveMax);
            }
        } catch (Throwable t) {
            RVLogger.e(TAG, t);
        }

        //获取所有保活的类
        for (Class clz : getStackKeepAlive().getKeepAliveActivityList()) {
            if (keepAliveActivites.size() < appMaxSize) {
                keepAliveActivites.add(clz);
            } else {
                break;
            }
        }
        //从列表中删掉栈结构里使用中的保活类型
        Stack<App> stack = RVProxy.get(AppManager.class).getAppStack();
        for (int i = 0; i < stack.size(); i++) {
            Class baseStackClz = getAppBaseStackActivityClass(stack.get(i), false);
            if (baseStackClz != null) {
                // List.remove(Object) drops one matching entry.
                keepAliveActivites.remove(baseStackClz);
            }
        }

        Class ret = null;
        if (!keepAliveActivites.isEmpty()) {
            ret = keepAliveActivites.get(0);
        }
        RVLogger.d(TAG, "hasKeepAliveClass: " + ret + " " + mriverKeepaliveMax);
        return ret;

    }

    //设置保活Activity的intent flag
    public static void setIntentFlags(Context context, Intent intent) {
        getStackKeepAlive().setIntentFlags(context, intent);
    }

    /**
     * 根据需要保活的BaseStackActivityClass，取出保活的相关信息
     */
    public static void checkDestroyAliveApp(final App app) {
        getStackKeepAlive().checkDestroyAliveApp(app);
    }

    public static int checkAliveApp() {
        return getStackKeepAlive().checkAliveApp();
    }

    public static void checkBaseMainActivity() {
        getStackKeepAlive().checkBaseMainActivity();
    }

    /**
     * Checks run in order: a null bundle gives false; startMultApp "yes" gives false; nbsn or
     * nbsource "debug" gives false; config force_keep_alive "yes" gives true. Activities named in
     * keep_alive_list then give true. Otherwise an mrEnableKeepAlive param of "no" gives false,
     * and "yes" gives true. With neither value, config enable_keep_alive decides. The first two
     * checks therefore win even over force_keep_alive.
     */
    public static boolean enableKeepAlive(String actName, Bundle bundle) {
        if (bundle == null) {
            return false;
        }

        String startMultApp = BundleUtils.getString(bundle, "startMultApp");
        if ("yes".equalsIgnoreCase(startMultApp)) {
            RVLogger.d(TAG, "enableKeepAlive: startMultApp");
            return false;
        }

        // Reads these with Bundle.getString directly, which is fine because bundle was checked for
        // null above.
        String nbsn = bundle.getString("nbsn");
        String nbsource = bundle.getString("nbsource");
        if ("debug".equalsIgnoreCase(nbsn) || "debug".equalsIgnoreCase(nbsource)) {
            RVLogger.d(TAG, "enableKeepAlive: " + "debug");
            return false;
        }

        RVConfigService mriverConfigService =
            RVProxy.get(RVConfigService.class);

        String enableForce = mriverConfigService.getConfig("force_keep_alive", null);
        if ("yes".equalsIgnoreCase(enableForce)) {
            RVLogger.d(TAG,"force_keep_alive: " + "true");
            return true;
        }
        if (!needKeepAliveLong(actName)) {
            String enableParam = BundleUtils.getString(bundle, ENABLE_KEEP_ALIVE);
            if ("no".equalsIgnoreCase(enableParam)) {
                RVLogger.d(TAG, "ENABLE_KEEP_ALIVE: " + "no");
                return false;
            }

            if (!"yes".equalsIgnoreCase(enableParam) && !"yes".equalsIgnoreCase(
                mriverConfigService.getConfig("enable_keep_alive", null))) {
                RVLogger.d(TAG,"enable_keep_alive: not yes");
                return false;
            }
        }
        return true;
    }

    /**
     * Marks the page's app with whiteScreenHappened = true, except for error code N21609, which
     * leaves the app untouched.
     */
    public static void disableKeepAlive(Page page, String errorCode) {
        if ("N21609".equals(errorCode)) {
            return;
        }
        if (page != null && page.getApp() != null) {
            page.getApp().putBooleanValue("whiteScreenHappened", true);
        }
    }

    /**
     * Calls MRActivityKeepAlive directly rather than through getStackKeepAlive, so the fragment
     * strategy is bypassed here.
     */
    public static void moveTaskToFrontImpl(ActivityManager activityManager, Activity act, ActivityManager.RunningTaskInfo task,
                                           boolean isReuse, boolean moveToFront, Bundle bundle, boolean isMRLauncerActivity, boolean isMultTask) {
        MRActivityKeepAlive.moveTaskToFrontImpl(activityManager, act, task, isReuse,
            moveToFront, bundle, isMRLauncerActivity, isMultTask);
    }

    public static boolean moveToForeground(Context context,Activity act, Bundle bundle){
        return getStackKeepAlive().moveTaskToFront(context, act, bundle);
    }

    public static boolean moveToBackground(App mApp,Activity act, boolean isFragmentActivity) {
        return getStackKeepAlive().moveToBackground(mApp, act, isFragmentActivity);
    }

    public static Class getAppBaseStackActivityClass(App app, boolean showLog) {
        return getStackKeepAlive().getAppBaseStackActivityClass(app, showLog);
    }

    /**
     * True only when the keep_alive_list config array exists and has at least one element.
     */
    public static boolean hasKeepAliveList() {
        RVConfigService mRVConfigService =
            RVProxy.get(RVConfigService.class);
        JSONArray jsonArray = mRVConfigService.getConfigJSONArray("keep_alive_list");
        return (jsonArray != null && !jsonArray.isEmpty());
    }

    public static List<String> getAllBackgroundApp() {
        return getStackKeepAlive().getKeepAliveApp();
    }

    public static void cancelDestroyAfterKeepAlive(App app) {
        getStackKeepAlive().cancelDestroyAfterKeepAlive(app);
    }

    /**
     * 是否在常驻保活列表中
     *
     * @return boolean
     */
    public static boolean needKeepAliveLong(String activityName) {
        boolean enableKeepAlive = false;
        RVConfigService mRVConfigService =
            RVProxy.get(RVConfigService.class);
        JSONArray jsonArray = mRVConfigService.getConfigJSONArray("keep_alive_list");
        if (jsonArray != null) {
            // JSONArray.indexOf matches with equals, so the name must equal a string element
            // exactly.
            if (jsonArray.indexOf(activityName) >= 0) {
                enableKeepAlive = true;
            }
        }

        return enableKeepAlive;
    }

    /**
     * Read through the process cache with default "NO", so only a "yes" value, in any case, turns
     * on the fragment strategy.
     */
    public static boolean supportFragmentAlive() {
        return "yes".equalsIgnoreCase(RVProxy.get(RVConfigService.class)
                    .getConfigWithProcessCache("mr_single_stack_keepalive", "NO"));
    }

    /**
     * Chosen once by getStackKeepAlive; a later change of mr_single_stack_keepalive does not
     * replace it.
     */
    private static MRAbsKeepAlive sStackKeepAlive;

    private static MRAbsKeepAlive getStackKeepAlive() {
        if (sStackKeepAlive == null) {
            boolean supportSingleStack = supportFragmentAlive();
            if (supportSingleStack) {
                sStackKeepAlive = new MRFragmentKeepAlive();
            }else {
                sStackKeepAlive = new MRActivityKeepAlive();
            }
        }
        return sStackKeepAlive;
    }


}
