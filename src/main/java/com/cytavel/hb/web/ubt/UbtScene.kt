package com.cytavel.hb.web.ubt

/**
 * 容器埋点场景
 */
enum class UbtScene(val eventId: String) {
    RealmHybridViewStateRequest("realm_hybrid_view_request"),
    RealmHybridViewStateCreated("realm_hybrid_view_created"),
    RealmHybridViewStateRelease("realm_hybrid_view_release"),
    RealmHybridViewStateCreateFailed("realm_hybrid_view_create_failed")
}
