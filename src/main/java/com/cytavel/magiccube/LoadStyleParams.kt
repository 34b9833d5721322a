package com.cytavel.magiccube

import com.cytavel.magiccube.v2.reports.session.SessionResult

/**
 * 一次样式加载的入参：样式地址、优先级（小的先回调）和加载过程记录
 */
class LoadStyleParams(
    val url: String,
    val priority: Long = 0,
    val sessionResult: SessionResult? = null
)
