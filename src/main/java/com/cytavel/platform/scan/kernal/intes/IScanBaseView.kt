package com.cytavel.platform.scan.kernal.intes

import android.content.Context

/**
 * 扫码相关页面的公共能力
 */
interface IScanBaseView {
    fun getContext(): Context
    fun showLoading()
    fun hideLoading()
}
