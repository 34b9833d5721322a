package com.cytavel.map.ubt.event

/**
 * 地图埋点事件：点位、分类与业务参数
 */
open class HLMapCustomEvent(val pointId: String, val categoryId: String) {
    var businessInfo: HashMap<String, String> = hashMapOf()
}
