package com.mpaas.mriver.integration.halfscreen;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.mpaas.mriver.integration.api.HalfScreenNavUtils;

/**
 * Half-screen apps: those started with a half-screen height (see HalfScreenNavUtils).
 */
public class HalfscreenUtils {
    public static boolean isHalfScreenApp(App app) {
        return app != null && BundleUtils.getInt(app.getStartParams(), HalfScreenNavUtils.HALFSCREEN_HEIGHT, 0) > 0;
    }
}
