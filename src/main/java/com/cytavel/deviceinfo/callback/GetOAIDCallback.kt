package com.cytavel.deviceinfo.callback

/**
 * OAID 获取结果回调，在主线程回调；不支持或未同意隐私时为null
 */
interface GetOAIDCallback {
    fun onOaid(oaid: String?)
}
