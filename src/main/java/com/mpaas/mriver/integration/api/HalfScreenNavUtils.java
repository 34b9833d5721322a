/*
 * Static entry points for half-screen launches, each delegating to a HalfScreenNavProxy looked up
 * through RVProxy. When no proxy is registered, the calls do nothing, return 0, or return
 * UNKNOWN_ERROR. The class also holds the bundle keys and action names, plus two enums that map a
 * height percentage and a background style to the ints written into the launch bundle.
 */
package com.mpaas.mriver.integration.api;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;

@Keep
public final class HalfScreenNavUtils {

    /**
     * Bundle key for the height percentage int taken from HalfScreenHeight.
     */
    public static final String HALFSCREEN_HEIGHT = "halfscreenHeight";

    public static final String HALFSCREEN_STYLE = "halfscreenStyle";
    public static final String HALFSCREEN_EXTRA_KEY = "halfScreenContainerActivityExtraParams";

    public static final String HALFSCREEN_MODE_KEY = "halfscreenMode";
    public static final String HALFSCREEN_MODE_LIVE = "live";
    public static final String HALFSCREEN_MODE_FIRST_PAGE = "firstPage";
    /**
     * Used whenever a caller passes no height, giving 85.
     */
    public static final HalfScreenHeight HALFSCREEN_HEIGHT_DEFAULT = HalfScreenHeight.HEIGHT_PERCENT_85;

    public static final String HALFSCREEN_OPEN_ACTION = "halfscreen_Open";
    public static final String HALFSCREEN_CLOSE_ACTION = "halfscreen_Close";
    public static final String HALFSCREEN_TO_HALF_ACTION = "halfscreen_ToHalf";
    public static final String HALFSCREEN_TO_FULL_ACTION = "halfscreen_ToFull";

    private HalfScreenNavUtils() {
    }

    public static void startHalfScreenApp(String sourceAppId, String appId, Bundle params, Bundle extras) {
        HalfScreenNavProxy halfScreenNavProxy = RVProxy.get(HalfScreenNavProxy.class);
        if (null != halfScreenNavProxy) {
            halfScreenNavProxy.startHalfScreenApp(sourceAppId, appId, params, extras);
        }
    }

    /**
     * Returns 0 when no proxy is registered.
     */
    public static int getHalfScreenOffsetY(App app, Page page) {
        HalfScreenNavProxy halfScreenNavProxy = RVProxy.get(HalfScreenNavProxy.class);
        return null != halfScreenNavProxy ?
                halfScreenNavProxy.getHalfScreenOffsetY(app, page):0;
    }

    public static BridgeResponse startHalfScreenApp4JS(String callbackId, JSONObject params, ApiContext apiContext, Page startPage, App remoteApp) {
        HalfScreenNavProxy halfScreenNavProxy = RVProxy.get(HalfScreenNavProxy.class);
        // Without a proxy the JS caller gets BridgeResponse.UNKNOWN_ERROR instead of a launch.
        return null != halfScreenNavProxy
                ? halfScreenNavProxy.startHalfScreenApp4JS(callbackId, params, apiContext, startPage, remoteApp) : BridgeResponse.UNKNOWN_ERROR;
    }

    public static void startHalfScreenH5(String appId, String url) {
        startHalfScreenH5(appId, url, HALFSCREEN_HEIGHT_DEFAULT, null);
    }

    public static void startHalfScreenH5(String appId, String url, HalfScreenHeight height, HalfScreenBGStyle bgStyle) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // Nulls fall back to defaults, so passing null and null writes halfscreenHeight 85 and
        // halfscreenStyle 1.
        height = null == height ? HALFSCREEN_HEIGHT_DEFAULT : height;
        bgStyle = null == bgStyle ? HalfScreenBGStyle.DIM_BG : bgStyle;
        bundle.putInt(HALFSCREEN_HEIGHT, height.getHeight());
        bundle.putInt(HALFSCREEN_STYLE, bgStyle.getStyle());
        // The url is opened under a fixed app id, with the caller's appId as the source and no
        // extras.
        startHalfScreenApp(appId, "20000067", bundle, null);
    }

    /**
     * Each constant carries the percentage written under HALFSCREEN_HEIGHT, for example
     * HEIGHT_PERCENT_35 writes 35.
     */
    public enum HalfScreenHeight {
        HEIGHT_PERCENT_90(90),
        HEIGHT_PERCENT_85(85),
        HEIGHT_PERCENT_80(80),
        HEIGHT_PERCENT_75(75),
        HEIGHT_PERCENT_50(50),
        HEIGHT_PERCENT_35(35);

        private int mHeight;

        HalfScreenHeight(int height) {
            mHeight = height;
        }

        public final int getHeight() {
            return mHeight;
        }
    }

    /**
     * The style codes 0, 1 and 2 are written under HALFSCREEN_STYLE.
     */
    public enum HalfScreenBGStyle {
        GAUSS_BG(0),
        DIM_BG(1),
        NONE(2);

        private int mStyle;

        HalfScreenBGStyle(int style) {
            mStyle = style;
        }

        public final int getStyle() {
            return mStyle;
        }
    }
}
