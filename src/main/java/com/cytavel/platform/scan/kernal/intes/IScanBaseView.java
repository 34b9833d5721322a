package com.cytavel.platform.scan.kernal.intes;

import android.content.Context;

/**
 * 扫码相关页面的公共能力
 */
public interface IScanBaseView {
    Context getContext();

    void showLoading();

    void hideLoading();
}
