package com.cytavel.magiccube.v2.preload

/**
 * 卡片样式预加载结果
 */
interface IPreloadStyleCallback {
    fun onSuccess(url: String)
    fun onFailed(code: Int, message: String)
}
