/*
 * Receives paired start and end callbacks for the layout, bind and scroll phases, plus exception
 * records with optional extra text.
 */
package com.cytavel.library.lego.engine.support

/**
 * 坑位性能采集
 */
interface IModulePerformance {

    /**
     * 排版事件
     */
    fun onLayoutStart()

    fun onLayoutEnd()

    /**
     * 绑定事件
     */
    fun onBindStart()

    fun onBindEnd()

    /**
     * 滚动事件
     */
    fun onScrollStart()

    fun onScrollEnd()

    fun recordException(e: Exception)


    fun recordError(e: Exception, extra: String?)
}
