/*
 * Declares the capabilities the host app must supply: extras, a debug flag, exposure, click, event
 * and point tracking, typed service lookup, named values, URL opening and debug or error logging.
 * Each implementation has to provide every member, because none has a body. The param argument
 * defaults to null, so tracking callers can omit extra fields.
 */
package com.cytavel.library.lego.engine

import android.content.Context

import java.util.HashMap

/**
 * Lego中使用到外部业务方的通用能力
 * 进行统一的管理
 * */
interface Initializer {
    fun getExtras(context: Context?): Map<String, Any>?

    fun isDebug(): Boolean

    fun trackExpose(
        categoryId: String,
        pageId: String,
        moduleId: String,
        param: HashMap<String, String>? = null
    )

    fun trackClick(
        categoryId: String,
        pageId: String,
        buttonName: String,
        param: HashMap<String, String>? = null
    )

    /**
     * Returns I?, so callers must handle a missing service. Both class and key may be passed as
     * null.
     */
    fun <I> getService(clazz: Class<I>?, key: String?): I?

    fun trackEvent(eventID: String, categoryId: String, businessInfo: HashMap<String, String>?)

    /**
     * 所有[trackEvent],trackPoint,trackExpose,trackClick的业务回调：LegoView的开发者需要实现数据的业务回调
     */
    fun trackPoint(pointId: String, categoryId: String, businessInfo: HashMap<String, String>?)

    /**
     * 外部获取一些参数
     * */
    fun getValue(key: String): Any?

    /**
     * 打开链接
     * */
    fun openUrl(context: Context?, url: String?, scene: String?)

    /**
     * 输出Debug日志
     * */
    fun logDebug(tag: String, msg: String?)

    /**
     * 输出error日志
     * */
    fun logError(tag: String, msg: String?)

    /**
     * The empty companion object lets extension functions be declared on Initializer.Companion.
     */
    companion object
}
