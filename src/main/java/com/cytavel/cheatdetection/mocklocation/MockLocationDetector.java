/*
 * Wraps Location.isFromMockProvider so the cheating detector can flag fixes that come from a mock
 * location provider.
 */
package com.cytavel.cheatdetection.mocklocation;

import android.location.Location;

/**
 * <p>
 * 检测模拟定位
 * </p>
 */
public class MockLocationDetector {
    private MockLocationDetector() {
    }

    public static boolean isMockLocation(Location location) {
        if (location.isFromMockProvider()) {
            return true;
        }
        return false;
    }

}
