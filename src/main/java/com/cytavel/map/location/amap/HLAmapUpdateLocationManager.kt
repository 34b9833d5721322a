/*
 * Shares one AMap location client among several business scenes, with one listener per business
 * number and identifier. startLocation registers a listener and, if no client is running, creates
 * or reuses one, installs a dispatcher that passes each non-null fix to every listener, and
 * applies the option. unregisterListener stops the client once no listeners remain.
 */
package com.cytavel.map.location.amap

import android.content.Context
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.cytavel.atlas.application.AmapLocationPrivacy
import com.cytavel.map.location.amap.base.HLAmapLocationFactory
import com.cytavel.map.location.amap.inter.LocationListener
import com.cytavel.map.location.amap.model.HLAmapBusinessKey
import com.cytavel.map.location.amap.model.HLAmapLocationParams

object HLAmapUpdateLocationManager {

    private var locationClient: AMapLocationClient? = null
    private var clientOption: AMapLocationClientOption? = null
    private var listeners = mutableMapOf<HLAmapBusinessKey, LocationListener>()

    /**
     * 停止定位模块
     */
    fun stopLocation() {
        locationClient?.let { client ->
            AmapLocationPrivacy.removeClient(client)
            locationClient = null
        }
    }

    /**
     * 创建定位参数，仅在尚未创建时生效
     */
    fun createLocationOption(needAddress: Boolean, interval: Long) {

        // Only the first call builds the option, so needAddress and interval from later calls are
        // ignored. stopLocation does not clear it.
        if (clientOption == null) {
            clientOption = AMapLocationClientOption().apply {
                setNeedAddress(needAddress)
                setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                setInterval(interval)
            }
        }
    }

    /**
     * 按业务场景注册监听并启动定位
     */
    @Synchronized
    fun startLocation(context: Context, params: HLAmapLocationParams?, listener: LocationListener) {
        // Missing params give the key (0, ""). For example, two calls with business 1 and a null
        // identifier both give (1, ""), so the second gets onLocationFail with code 404 and is not
        // registered.
        val business = params?.business ?: 0
        val businessIdentify = params?.businessIdentify ?: ""
        val pairBusiness = HLAmapBusinessKey(business, businessIdentify)
        if (listeners[pairBusiness] != null) {
            listener.onLocationFail(404, "定位失败，该业务场景已有定位服务")
            return
        }
        listeners[pairBusiness] = listener

        if (locationClient == null || locationClient?.isStarted == false) {
            if (locationClient == null) {
                locationClient = HLAmapLocationFactory.createClient(context.applicationContext)
            }
            locationClient?.setLocationListener { location ->
                synchronized(HLAmapUpdateLocationManager) { listeners.toMap() }.forEach {
                    location?.let { it1 -> it.value.onLocationSuccess(it1) }
                }

            }
            createLocationOption(params?.needAddress ?: false, params?.interval ?: 1000L)
            locationClient?.setLocationOption(clientOption)
             locationClient?.let {
                 AmapLocationPrivacy.addClient(it)
            }
        }

    }

    @Synchronized
    fun unregisterListener(params: HLAmapLocationParams?) {
        val business = params?.business ?: return
        // A null identifier becomes "" to match the key startLocation builds.
        val businessIdentify = params.businessIdentify ?: ""
        val pairBusiness = HLAmapBusinessKey(business, businessIdentify)
        if (listeners[pairBusiness] == null) {
            return
        }
        listeners.remove(pairBusiness)
        // After the last listener goes, tracking stops and the client is dropped, so the next
        // startLocation creates a new one.
        if (listeners.isEmpty()) {
            locationClient?.let {
                AmapLocationPrivacy.stopTracking(it)
                stopLocation()
            }
        }
    }


}
