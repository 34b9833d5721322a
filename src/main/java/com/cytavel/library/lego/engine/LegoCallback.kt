package com.cytavel.library.lego.engine

/**
 * 页面加载过程的回调，均有空实现
 */
interface LegoCallback {
    fun onLoadStart() {}

    fun onLoadSuccess() {}

    fun onLoadFinish() {}

    fun onRenderFinish() {}

    fun onLoadError(code: Int, msg: String?) {}

    fun onLoadFailed(code: Int, msg: String?) {}

    fun onFetchDataSuccess() {}

    fun onFetchDataFailed(code: Int, msg: String?) {}
}
