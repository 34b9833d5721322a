package com.cytavel.map.location.service.model

/**
 * 定位的业务线，序号作为业务编号传给定位 SDK
 */
enum class LocationBusinessType {
    PLATFORM, BIKE, EBIKE, HITCH, TAXI, RENT
}
