package com.cytavel.map.location.tencent.config

/**
 * 腾讯定位请求类型：单次或连续
 */
enum class HLMapLocationType {
    Single, Updating
}
