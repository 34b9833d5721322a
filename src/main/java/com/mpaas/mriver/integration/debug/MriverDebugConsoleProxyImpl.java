/*
 * Backs the debug console. The toggle button colour comes from resources. The button's visibility
 * is stored per tiny app in KVStorageProxy as a string. The console itself is opened through
 * RVMain.createPage as a page of the debug panel app, and that page is wrapped in
 * MriverConsoleView before it reaches the caller's callback. The console height is three quarters
 * of the screen height, and in landscape the shorter side is used as the height.
 */
package com.mpaas.mriver.integration.debug;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.proxy.RVScreenOrientationProxy;
import com.alibaba.ariver.console.ConsoleViewCreateCallback;
import com.alibaba.ariver.console.RVDebugConsoleProxy;
import com.alibaba.ariver.integration.CreatePageCallback;
import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.integration.ResourceIds;

public class MriverDebugConsoleProxyImpl implements RVDebugConsoleProxy {
    private static final String TAG = "NebulaDebugConsoleProxyImpl";
    private static final String DEBUG_PANEL_APP_ID = "68687029";
    private static final String KEY_TOGGLE_BUTTON_VISIBLE = "toggle_button_visible";

    @Override
    public int getConsoleToggleButtonColor(Activity activity) {
        return activity.getResources().getColor(ResourceIds.color.mrv_console_toggle_button_background);
    }

    @Override
    public int getDebugConsoleViewHeight(Activity activity) {
        return getDebugPanelHeight(activity);
    }

    @Override
    public boolean getToggleButtonVisible(String tinyAppId) {
        KVStorageProxy kvStorage = RVProxy.get(KVStorageProxy.class);
        // Boolean.parseBoolean returns false for null and for anything other than a
        // case-insensitive "true", so a tiny app with nothing stored reads as hidden.
        return Boolean.parseBoolean(kvStorage.getString(tinyAppId, KEY_TOGGLE_BUTTON_VISIBLE));
    }

    @Override
    public void setToggleButtonVisible(String tinyAppId, boolean visible) {
        KVStorageProxy kvStorage = RVProxy.get(KVStorageProxy.class);
        // The value is stored as "true" or "false" under the tiny app id, which parses back
        // exactly in getToggleButtonVisible.
        kvStorage.putString(tinyAppId, KEY_TOGGLE_BUTTON_VISIBLE, String.valueOf(visible));
    }

    @Override
    public void initConsoleView(Activity context, long hostAppStartToken, final ConsoleViewCreateCallback callback)
    {
        Bundle bundle = new Bundle();
        // The start token and the entry path travel to the created page in this bundle.
        bundle.putLong("consoleHostAppStartToken", hostAppStartToken);
        bundle.putString("url", "/dist/index.html");

        RVMain.createPage(context, DEBUG_PANEL_APP_ID, true, bundle, null, new CreatePageCallback() {
            @Override
            public void onPageCreate(Page page) {
                // The callback runs only when a non-null page is created. Otherwise the caller
                // gets no notification at all.
                if (page != null) {
                    MriverConsoleView consoleView = new MriverConsoleView(page);
                    if (callback != null) {
                        callback.onConsoleViewCreated(consoleView);
                    }
                }
            }
        });
    }

    private int getDebugPanelHeight(Activity activity) {
        if (activity == null) {
            // Returns -1 as the height when there is no activity to measure.
            return -1;
        }

        RVScreenOrientationProxy orientationProxy = RVProxy.get(RVScreenOrientationProxy.class);
        String orientation = orientationProxy.getScreenOrientation(activity);

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        RVLogger.d(TAG, "getDebugPanelHeight orientation: " + orientation);

        int realHeight = dm.heightPixels;
        int realWidth = dm.widthPixels;
        // Example: a reported orientation of "landscape" with metrics of 1080 wide by 2340 high
        // makes realHeight 1080, so the panel is 810 pixels. In portrait the same metrics give
        // 1755.
        if ("landscape".equals(orientation)
                && realHeight >= realWidth) {
            // in landscape, use the shorter side as the height
            realHeight = realWidth;
        }

        RVLogger.d(TAG, "getDebugPanelHeight realHeight: " + realHeight);

        // The cast truncates, so a realHeight of 1001 gives 750, not 751.
        return (int) (0.75 * realHeight);
    }
}
