package com.cytavel.magiccube.v2.configs

/**
 * Tracking sink returned by MagicCube.getWKTracker. That method prefers the app-supplied tracker
 * and falls back to the routed module factory. Every busInfo parameter is nullable, so
 * implementations must handle null as well as an empty map.
 */
interface IWKTracker {

    /**
     * 点击埋点
     * @param pointId String 事件ID
     * @param categoryID String 模块ID
     * @param busInfo HashMap<String, String>
     */
    fun trackPoint(pointId: String, categoryID: String, busInfo: HashMap<String, String>?)

    /**
     * 按钮点击埋点
     * @param categoryID String 模块ID
     * @param pageID String 页面ID
     * @param buttonName String 按钮名称
     * @param busInfo HashMap<String, String>
     */
    fun trackButtonClick(
        categoryID: String,
        pageID: String,
        buttonName: String,
        busInfo: HashMap<String, String>?
    )

    /**
     * 曝光打点
     * @param categoryId String
     * @param pageId String
     * @param moduleId String
     * @param contentId String
     * @param exposureTimes Int
     * @param busInfo HashMap<String, String>
     */
    fun trackExposure(
        categoryId: String,
        pageId: String,
        moduleId: String,
        contentId: String,
        exposureTimes: Int,
        busInfo: HashMap<String, String>?
    )

    /**
     * 进入页面埋点
     * @param category String 模块ID
     * @param pageId String 页面ID
     * @param busInfo HashMap<String, String>
     */
    fun trackPageEnter(category: String, pageId: String, busInfo: HashMap<String, String>?)

    /**
     * 退出页面埋点
     * @param category String 模块ID
     * @param pageId String 页面ID
     * @param busInfo HashMap<String, String>
     */
    fun trackPageExit(category: String, pageId: String, busInfo: HashMap<String, String>?)
}
