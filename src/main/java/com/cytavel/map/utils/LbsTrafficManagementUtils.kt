package com.cytavel.map.utils

import android.content.Context

/**
 * LBS 流量管理：按服务名取下发的配置；请求的 appKey、业务标识、页面都与配置相同时命中。
 */
object LbsTrafficManagementUtils {

    class GlobalCfgBean(var appKey: String? = null, var businessIdentify: String? = null, var pageId: String? = null)

    @JvmField
    val configs: MutableMap<String, GlobalCfgBean> = mutableMapOf()

    fun getBean(context: Context, service: String): GlobalCfgBean? = configs[service]

    /**
     * 配置为空时不命中；配置项为空串时该项匹配任意值
     */
    fun isMatch(
        cfgAppKey: String?, appKey: String?,
        cfgBusinessIdentify: String?, businessIdentify: String?,
        cfgPageId: String?, pageId: String?
    ): Boolean {
        if (cfgAppKey == null || cfgBusinessIdentify == null || cfgPageId == null) return false
        return (cfgAppKey.isEmpty() || cfgAppKey == appKey) &&
            (cfgBusinessIdentify.isEmpty() || cfgBusinessIdentify == businessIdentify) &&
            (cfgPageId.isEmpty() || cfgPageId == pageId)
    }
}
