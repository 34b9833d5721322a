/*
 * Looks up a mini program's slogan, description, name and icon through a fixed fallback chain, and
 * reads a flash-start flag from a bundle. Each Page-based getter first takes the field from proxy
 * entry info keyed by appId, but only if it is non-empty. Otherwise it uses the AppModel attached
 * to the page's app, then entry info attached to the app, and finally an empty string. Every
 * getter catches any Throwable, logs it and returns an empty string. The overloads taking version
 * and startParams consult only the proxy.
 */
package com.mpaas.mriver.integration.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.mpaas.mriver.resource.api.MRResourceBizProxy;

/**
 * Tinyapp相关Utils
 */
public class TinyappUtils {
    private static final String TAG = "TinyappUtils";

    /**
     * Image file extensions in lower case, without dots.
     */
    private static String[] SUPPORTED_IMAGE_SUFFIX = new String[]{"png", "jpg", "jpeg", "webp", "bmp", "gif", "tif"};

    public static boolean containFlashStartFlag(Bundle bundle) {
        if (bundle != null) {
            // Comparison ignores case, so "yes" counts. A null bundle or missing key gives false.
            return "YES".equalsIgnoreCase(bundle.getString("flashTinyApp"));
        }
        return false;
    }

    public static String getAppSlogan(Page page, String appId) {
        try {
            if (!TextUtils.isEmpty(appId)) {
                // An empty slogan here falls through to the app model rather than being returned.
                EntryInfo entryInfo = RVProxy.get(MRResourceBizProxy.class).getEntryInfo(appId);
                if (entryInfo != null && !TextUtils.isEmpty(entryInfo.slogan)) {
                    RVLogger.d(TAG, "getAppIcon from entryInfo: " + entryInfo);
                    return entryInfo.slogan;
                }
            }
            // Once a model exists, its slogan is returned as is, so app-attached entry info is
            // reached only when there is no model.
            if (page.getApp() != null) {
                AppModel model = (AppModel) page.getApp().getData(AppModel.class);
                if (model != null) {
                    return model.getAppInfoModel().getSlogan();
                }
            }
            App app = page.getApp();
            if (app != null) {
                // This is the last source before the empty-string default.
                EntryInfo entryInfo = (EntryInfo) app.getData(EntryInfo.class, false);
                if (entryInfo != null) {
                    return entryInfo.slogan;
                }
            }
        } catch (Throwable e) {
            // Because Throwable is caught, a null page or a failing proxy ends in "" rather than
            // an exception.
            RVLogger.e(TAG, e);
        }
        return "";
    }

    public static String getAppDesc(String appId, Page page) {
        try {
            if (!TextUtils.isEmpty(appId)) {
                // Same chain as getAppSlogan, using desc and the model's getDesc.
                EntryInfo entryInfo = RVProxy.get(MRResourceBizProxy.class).getEntryInfo(appId);
                if (entryInfo != null && !TextUtils.isEmpty(entryInfo.desc)) {
                    RVLogger.d(TAG, "getAppIcon from entryInfo: " + entryInfo);
                    return entryInfo.desc;
                }
            }

            if (page.getApp() != null) {
                AppModel model = (AppModel) page.getApp().getData(AppModel.class);
                if (model != null) {
                    return model.getAppInfoModel().getDesc();
                }
            }
            App app = page.getApp();
            if (app != null) {
                EntryInfo entryInfo = (EntryInfo) app.getData(EntryInfo.class, false);
                if (entryInfo != null) {
                    return entryInfo.desc;
                }
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
        }
        return "";
    }

    public static String getAppName(String appId, Page page) {
        try {
            if (!TextUtils.isEmpty(appId)) {
                // Trace: a proxy title "Mall" returns "Mall". An empty proxy title with an
                // AppModel named "Shop" returns "Shop". With neither, the app's entry title is
                // used, otherwise "".
                EntryInfo entryInfo = RVProxy.get(MRResourceBizProxy.class).getEntryInfo(appId);
                if (entryInfo != null && !TextUtils.isEmpty(entryInfo.title)) {
                    RVLogger.d(TAG, "getAppName from entryInfo: " + entryInfo);
                    return entryInfo.title;
                }
            }
            if (page.getApp() != null) {
                AppModel model = (AppModel) page.getApp().getData(AppModel.class);
                if (model != null) {
                    return model.getAppInfoModel().getName();
                }
            }

            App app = page.getApp();
            if (app != null) {
                EntryInfo entryInfo = (EntryInfo) app.getData(EntryInfo.class, false);
                if (entryInfo != null) {
                    return entryInfo.title;
                }
            }

        } catch (Throwable e) {
            RVLogger.e(TAG, e);
        }
        return "";
    }

    public static String getAppIcon(String appId, Page page) {
        try {
            if (!TextUtils.isEmpty(appId)) {
                // Same order for the icon URL, with the model's logo as the second step.
                EntryInfo entryInfo = RVProxy.get(MRResourceBizProxy.class).getEntryInfo(appId);
                if (entryInfo != null && !TextUtils.isEmpty(entryInfo.iconUrl)) {
                    RVLogger.d(TAG, "getAppIcon from entryInfo: " + entryInfo);
                    return entryInfo.iconUrl;
                }
            }
            if (page.getApp() != null) {
                AppModel model = (AppModel) page.getApp().getData(AppModel.class);
                if (model != null) {
                    return model.getAppInfoModel().getLogo();
                }
            }
            App app = page.getApp();
            if (app != null) {
                EntryInfo entryInfo = (EntryInfo) app.getData(EntryInfo.class, false);
                if (entryInfo != null) {
                    return entryInfo.iconUrl;
                }
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
        }
        return "";
    }

    public static String getAppIcon(String appId, String version, Bundle startParams) {
        try {
            // Only proxy entry info counts here. An empty iconUrl or any exception gives "".
            EntryInfo entryInfo = RVProxy.get(MRResourceBizProxy.class).getEntryInfo(appId);
            if (entryInfo != null && !TextUtils.isEmpty(entryInfo.iconUrl)) {
                RVLogger.d(TAG, "getAppIcon from entryInfo: " + entryInfo);
                return entryInfo.iconUrl;
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
        }
        return "";
    }

    public static String getAppName(String appId, String version, Bundle startParams) {
        try {
            // Same as the icon overload, but reads title.
            EntryInfo entryInfo = RVProxy.get(MRResourceBizProxy.class).getEntryInfo(appId);
            if (entryInfo != null && !TextUtils.isEmpty(entryInfo.title)) {
                RVLogger.d(TAG, "getAppName from entryInfo: " + entryInfo);
                return entryInfo.title;
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
        }
        return "";
    }

    public enum NetworkType {
        NETWORK_NONE,
        NETWORK_WIFI,
        NETWORK_MOBILE
    }
}
