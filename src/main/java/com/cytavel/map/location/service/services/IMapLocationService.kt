/*
 * Declares the location contract: callers identify themselves with a LocationBusinessInfo and can
 * read the latest stored result, request one fix, or start and stop continuous updates.
 */
package com.cytavel.map.location.service.services

import android.content.Context
import com.cytavel.map.location.service.inter.HelloLocationListener
import com.cytavel.map.location.service.model.HelloLocationBean
import com.cytavel.map.location.service.model.HelloLocationLatLng
import com.cytavel.map.location.service.model.LocationBusinessInfo
import com.cytavel.map.location.service.model.LocationParams

/**
 * 定位服务：最近一次的最佳定位、单次定位、连续定位的开始与停止
 */
interface IMapLocationService {
    /**
     * The return type is nullable, so callers must handle having no result.
     */
    fun getLocationData(businessInfo: LocationBusinessInfo): HelloLocationBean?

    fun getLocationLatLng(businessInfo: LocationBusinessInfo): HelloLocationLatLng?

    fun getOnceLocation(context: Context, businessInfo: LocationBusinessInfo, params: LocationParams, listener: HelloLocationListener?)

    /**
     * The listener is nullable, so updates can be started without a callback.
     */
    fun startLocation(context: Context, businessInfo: LocationBusinessInfo, params: LocationParams, listener: HelloLocationListener?)

    fun stopLocation(context: Context, businessInfo: LocationBusinessInfo)
}
