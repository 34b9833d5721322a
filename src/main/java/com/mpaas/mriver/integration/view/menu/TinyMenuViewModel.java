package com.mpaas.mriver.integration.view.menu;

import android.content.Context;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.common.bridge.DefaultApiContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.cytavel.bifrost.provider.BifrostTinyAppRequestPoint;
import com.mpaas.mriver.integration.utils.H5TinyAppUtils;
import com.mpaas.mriver.integration.view.extension.PerformancePanelBridgeExtension;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a mini program's menu panel and what they do. A debug version gets the
 * performance panel and debug console switches; an item's action is the page's bridge call that
 * runs it.
 */
public class TinyMenuViewModel {
    private static final String TAG = "TinyMenuViewModel";
    private final Context mContext;
    private final String mAppId;
    private final Page mPage;

    public TinyMenuViewModel(Context context, String appId, Page page) {
        mContext = context;
        mAppId = appId;
        mPage = page;
    }

    public String getAppId() {
        return mAppId;
    }

    public Page getPage() {
        return mPage;
    }

    /** The items to show now; the switches show the state they turn to. */
    public List<TinyMenuItemData> updateDisplayList() {
        List<TinyMenuItemData> list = new ArrayList<>();
        if (H5TinyAppUtils.isDebugVersion(mPage)) {
            if (PerformancePanelBridgeExtension.wasShowing()) {
                list.add(new TinyMenuItemData("CLOSE_PERFORMANCE_ID",
                        mContext.getString(cn.com.zrent.app.R.string.mriver_menu_close_performance), "hidePerformancePanel"));
            } else {
                list.add(new TinyMenuItemData("OPEN_PERFORMANCE_ID",
                        mContext.getString(cn.com.zrent.app.R.string.mriver_menu_open_performance), "showPerformancePanel"));
            }
            if (BifrostTinyAppRequestPoint.Companion.getDebugConsoleStatus(mAppId)) {
                list.add(new TinyMenuItemData("CLOSE_VCONSOLE_ID",
                        mContext.getString(cn.com.zrent.app.R.string.mriver_menu_close_vconsole), "shouldShowConsoleBtn"));
            } else {
                list.add(new TinyMenuItemData("OPEN_VCONSOLE_ID",
                        mContext.getString(cn.com.zrent.app.R.string.mriver_menu_open_vconsole), "shouldShowConsoleBtn"));
            }
        }
        return list;
    }

    /** Runs the item's action as a bridge call of the page, with the item's params. */
    public void invokeAction(TinyMenuItemData item) {
        if (item == null || item.action == null || mPage == null) {
            return;
        }
        NativeCallContext call = new NativeCallContext.Builder().node(mPage).name(item.action)
                .params(item.params != null ? item.params : new JSONObject())
                .id(String.valueOf(NativeCallContext.generateUniqueId())).build();
        new DefaultApiContext(mPage, null).callBridgeApi(call, (result, keep) ->
                RVLogger.d(TAG, item.mid + " " + item.action + ": " + result), false);
    }
}
