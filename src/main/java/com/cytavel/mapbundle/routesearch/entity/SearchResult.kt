package com.cytavel.mapbundle.routesearch.entity

/**
 * 路线检索结果：距离（米）与时长（秒）
 */
class SearchResult {
    var distance: Float = 0f
    var duration: Long = 0L
}
