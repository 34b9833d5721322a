package com.cytavel.hb.web.hybridui.core

/**
 * 更新原生视图的结果：成功时带回数据，失败时带提示
 */
class NativeViewUpdateResult(
    val success: Boolean,
    val data: String = "",
    val errorTips: String = ""
) {
    val msg: String
        get() = errorTips
}
