package com.cytavel.hb.web.hybridui.core

/**
 * 页面传来的原生视图位置（dp）
 */
class DomRect {
    var x: Float? = null
    var y: Float? = null
    var width: Float? = null
    var height: Float? = null
}
