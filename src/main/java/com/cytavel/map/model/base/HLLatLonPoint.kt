package com.cytavel.map.model.base

/**
 * 经纬度点，纬度在前
 */
data class HLLatLonPoint(var lat: Double = 0.0, var lng: Double = 0.0)
