package com.cytavel.component.cache.contract

/** The separate areas of the cache, one per business, each in its own folder. */
enum class HelloCacheDataSpace(val folder: String) {
    HelloCacheDataSpacePlatform("platform"),
    HelloCacheDataSpaceRiskControl("risk_control")
}
