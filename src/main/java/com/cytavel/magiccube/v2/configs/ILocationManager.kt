package com.cytavel.magiccube.v2.configs

/**
 * 魔方定位信息接口，由接入方提供
 */
interface ILocationManager {
    fun getLat(): Double
    fun getLng(): Double
    fun getCityCode(): String?
    fun getAdCode(): String?
}
