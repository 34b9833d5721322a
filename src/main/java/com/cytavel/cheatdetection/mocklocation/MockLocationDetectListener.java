package com.cytavel.cheatdetection.mocklocation;

/**
 * 发现模拟定位时的回调
 */
public interface MockLocationDetectListener {
    void onMockLocationDetected();
}
