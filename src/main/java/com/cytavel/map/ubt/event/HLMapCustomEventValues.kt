package com.cytavel.map.ubt.event

/**
 * 地图埋点事件
 */
object HLMapCustomEventValues {
    private const val CATEGORY = "helloMap"
    val HL_MAP_GEO get() = HLMapCustomEvent("map_geo", CATEGORY)
    val HL_MAP_HOT_SPOT get() = HLMapCustomEvent("map_hot_spot", CATEGORY)
    val HL_MAP_LOCATION_REGEOCODE get() = HLMapCustomEvent("map_location_regeocode", CATEGORY)
    val HL_MAP_LOCATION_REGEOCODE_ERROR get() = HLMapCustomEvent("map_location_regeocode_error", CATEGORY)
    val HL_MAP_LOCATION_REGEOCODE_RANDOM get() = HLMapCustomEvent("map_location_regeocode_random", CATEGORY)
    val HL_MAP_POI_SEARCH get() = HLMapCustomEvent("map_poi_search", CATEGORY)
    val HL_MAP_POI_SMART_SEARCH get() = HLMapCustomEvent("map_poi_smart_search", CATEGORY)
    val HL_MAP_ROUTE_PATH get() = HLMapCustomEvent("map_route_path", CATEGORY)
    val HL_MAP_ROUTE_PATH_ERROR get() = HLMapCustomEvent("map_route_path_error", CATEGORY)
    val HL_MAP_ROUTE_PATH_RANDOM get() = HLMapCustomEvent("map_route_path_random", CATEGORY)
}
