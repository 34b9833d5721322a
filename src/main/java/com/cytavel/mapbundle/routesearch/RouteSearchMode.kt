package com.cytavel.mapbundle.routesearch

/**
 * 路线检索模式
 */
enum class RouteSearchMode {
    WALK, RIDE
}
