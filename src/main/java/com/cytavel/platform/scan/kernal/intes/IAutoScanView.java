package com.cytavel.platform.scan.kernal.intes;

import android.app.Activity;

/**
 * 自动扫码页面
 */
public interface IAutoScanView extends IScanBaseView, IResultExtension {
    Activity getActivity();

    void restartScan();

    /** 扫码结果处理失败，默认重新开始扫码 */
    default void onScanFailed() {
        restartScan();
    }
}
