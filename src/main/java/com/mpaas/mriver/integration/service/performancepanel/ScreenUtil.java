/*
 * Caches the status bar height and the default display's pixel width and height, all read through
 * the application context from the environment service, and converts between dp and px using the
 * display density. Each getter compares its field with a sentinel and runs the matching lookup
 * only while that sentinel is still set, so the first real read happens on the first getter call.
 */
package com.mpaas.mriver.integration.service.performancepanel;

import android.content.Context;
import android.view.WindowManager;

import com.alibaba.ariver.app.api.ui.StatusBarUtils;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

public class ScreenUtil {

    // Runs the lookups once at class load; the field initializers below then reset the cached values.
    static {
        initStatusBarHeight();
        initScreenWidthAndHeight();
    }

    /**
     * Integer.MAX_VALUE means the height is not yet known, and it stays that way while the lookup
     * reports under 3 px.
     */
    private static int sStatusBarHeight = Integer.MAX_VALUE;

    private static int sScreenWidth = -1;

    private static int sScreenHeight = -1;

    /**
     * Rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to 28.
     */
    public static int dp2px(int dp) {
        float scale = RVProxy.get(RVEnvironmentService.class).getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5);
    }

    public static int getScreenHeight() {
        if (sScreenHeight == -1) {
            initScreenWidthAndHeight();
        }
        return sScreenHeight;
    }

    public static int getScreenWidth() {
        if (sScreenWidth == -1) {
            initScreenWidthAndHeight();
        }
        return sScreenWidth;
    }

    /**
     * If the lookup still yields no usable height, the caller's default is returned and the lookup
     * is tried again on the next call.
     */
    public static int getStatusBarHeight(int defaultHeight) {
        if (sStatusBarHeight == Integer.MAX_VALUE) {
            initStatusBarHeight();
        }

        if (sStatusBarHeight == Integer.MAX_VALUE) {
            return defaultHeight;
        }
        return sStatusBarHeight;
    }

    private static void initScreenWidthAndHeight() {
        WindowManager wm = (WindowManager) RVProxy.get(RVEnvironmentService.class).getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        sScreenWidth = wm.getDefaultDisplay().getWidth();
        sScreenHeight = wm.getDefaultDisplay().getHeight();
    }

    private static int initStatusBarHeight() {
        int height = StatusBarUtils.getStatusBarHeight(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
        if (height < 3) {
            return 55;
        }
        sStatusBarHeight = height;
       return sStatusBarHeight;
    }

    /**
     * Rounds to nearest: 100 px at density 3 gives 33.3 + 0.5, which truncates to 33.
     */
    public static int px2dp(int px) {
        float scale = RVProxy.get(RVEnvironmentService.class).getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5);
    }

}
