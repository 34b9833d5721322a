package com.cytavel.mapbundle.util;

import android.os.SystemClock;

/**
 * 界面工具：两次按下间隔不超过 300 毫秒算双击
 */
public class UiUtils {
    private static final long DOUBLE_CLICK_INTERVAL = 300;
    private static long lastDownTime;

    public static synchronized boolean isDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean doubleClick = lastDownTime != 0 && now - lastDownTime <= DOUBLE_CLICK_INTERVAL;
        lastDownTime = doubleClick ? 0 : now;
        return doubleClick;
    }
}
