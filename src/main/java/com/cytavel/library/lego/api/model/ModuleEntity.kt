package com.cytavel.library.lego.api.model

/**
 * 页面中的一个模块（坑位）：模块 key、数据，以及缓存与置顶设置
 */
class ModuleEntity {
    var moduleKey: String? = null
    var moduleData: Any? = null
    /** 缓存有效期，秒 */
    var cacheTime: Int = 0
    /** 最近一次网络数据的时间，毫秒 */
    var netUpdateTime: Long = 0
    /** 是否置顶模块 */
    var isFixedHeader: Boolean = false
    /** 置顶模块缺数据时是否占位 */
    var fixedPlaceholder: Boolean = false
    var needCache: Boolean = false

    override fun toString(): String = "ModuleEntity(moduleKey=$moduleKey)"
}
