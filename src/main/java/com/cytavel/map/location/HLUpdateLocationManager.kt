/*
 * Runs continuous location updates through one SDK, chosen by locationSdkType, with no fallback to
 * the other SDK. startUpdateLocation wraps the caller's callback, so each result, error beans
 * included, is first stored in HLLocationDataManager and then forwarded. AMap results are stored
 * as primary and Tencent results as secondary. A failure is delivered as a bean holding the
 * converted error code and message, and updates are not stopped here. stopUpdateLocation needs the
 * same locationSdkType, business and businessIdentify that were used to start, since those select
 * the registration to remove.
 */
package com.cytavel.map.location

import android.content.Context
import com.amap.api.location.AMapLocation
import com.cytavel.map.location.amap.HLAmapUpdateLocationManager
import com.cytavel.map.location.amap.inter.LocationListener
import com.cytavel.map.location.amap.model.HLAmapLocationParams
import com.cytavel.map.location.model.OnceLocationBean
import com.cytavel.map.location.model.UpdateLocationParams
import com.cytavel.map.location.service.config.LocationSDKConfig
import com.cytavel.map.location.tencent.HLTencentLocationManager
import com.cytavel.map.location.tencent.HLTencentLocationOption
import com.cytavel.map.location.tencent.impl.inter.HLTencentLocationListener
import com.cytavel.map.location.tencent.model.HLLocationFeature
import com.cytavel.map.location.tencent.model.HLTencentLocationParams

object HLUpdateLocationManager {

    /**
     * 持续定位 -- 高德地图
     *
     * @param context              ApplicationContext
     * @param updateLocationParams 定位参数
     * @param callback             每次定位结果回调
     */
    private fun updateLocationByAMap(
        context: Context,
        updateLocationParams: UpdateLocationParams,
        callback: (OnceLocationBean?) -> Unit
    ) {
        HLAmapUpdateLocationManager.startLocation(
            context, HLAmapLocationParams().also {
                it.business = updateLocationParams.business
                it.businessIdentify = updateLocationParams.businessIdentify
                it.needAddress = updateLocationParams.needAddress
                // The same interval is passed to Tencent as its interval.
                it.interval = updateLocationParams.interval
            },
            object : LocationListener {
                override fun onLocationSuccess(locationResult: AMapLocation) {
                    // Runs once per fix for as long as the registration lasts.
                    callback.invoke(OnceLocationBean.convertFromAMapLocation(locationResult))
                }

                // Failures reach the same callback as successes, as a bean built from null with
                // errorCode and errorMsg set.
                override fun onLocationFail(erroCode: Int, msg: String) {
                    val bean = OnceLocationBean.convertFromTencentLocation(null)
                    bean.errorCode = HLLocation.convertErrorCode(erroCode)
                    bean.errorMsg = msg
                    callback.invoke(bean)
                }
            })
    }

    private fun updateLocationByTencent(
        context: Context,
        updateLocationParams: UpdateLocationParams,
        callback: (OnceLocationBean?) -> Unit
    ) {
        // Unlike the single-shot request, this option also receives interval. GPS stays off and
        // requestLevel follows needAddress.
        HLTencentLocationManager.startLocation(
            context, HLTencentLocationParams(HLTencentLocationOption(
                isAllowGPS = false,
                interval = updateLocationParams.interval,
                requestLevel = if (updateLocationParams.needAddress) {
                    0x3
                } else {
                    0x0
                }
            ),
                business = updateLocationParams.business,
                businessIdentify = updateLocationParams.businessIdentify),
            object : HLTencentLocationListener {
                override fun onLocationSuccess(locationModel: HLLocationFeature?) {
                    callback.invoke(OnceLocationBean.convertFromTencentLocation(locationModel))
                }

                override fun onLocationFail(erroCode: Int, msg: String?) {
                    val bean = OnceLocationBean.convertFromTencentLocation(null)
                    bean.errorCode = HLLocation.convertErrorCode(erroCode)
                    bean.errorMsg = msg
                    callback.invoke(bean)
                }

                override fun onStatusUpdate(name: String?, status: Int, desc: String?) {

                }
            })
    }

    fun startUpdateLocation(
        context: Context,
        updateLocationParams: UpdateLocationParams,
        callback: (OnceLocationBean?) -> Unit
    ) {
        if (updateLocationParams.locationSdkType == LocationSDKConfig.LOCATION_SDK_AMAP) {
            updateLocationByAMap(context, updateLocationParams) {
                // A null result skips storage but is still forwarded to the caller.
                if (it != null) {
                    HLLocationDataManager.updatePrimaryLocation(it)
                }
                callback.invoke(it)
            }
        } else {
            updateLocationByTencent(context, updateLocationParams) {
                if (it != null) {
                    HLLocationDataManager.updateSecondaryLocation(it)
                }
                callback.invoke(it)
            }
        }
    }

    fun stopUpdateLocation(
        updateLocationParams: UpdateLocationParams
    ) {
        // Routing must match the SDK used in startUpdateLocation. Otherwise the other SDK's
        // manager is asked to unregister.
        if (updateLocationParams.locationSdkType == LocationSDKConfig.LOCATION_SDK_AMAP) {
            stopLocationByAMap(updateLocationParams)
        } else {
            stopLocationByTencent(updateLocationParams)
        }
    }

    fun stopLocationByAMap(
        updateLocationParams: UpdateLocationParams
    ){
        // If business or businessIdentify is null, nothing is unregistered and the call returns
        // silently. These two fields alone identify the listener to remove.
        if (updateLocationParams.business != null && updateLocationParams.businessIdentify != null) {
            HLAmapUpdateLocationManager.unregisterListener(
                HLAmapLocationParams().also {
                    it.business = updateLocationParams.business
                    it.businessIdentify = updateLocationParams.businessIdentify
                }
            )
        }
    }

    fun stopLocationByTencent(
        updateLocationParams: UpdateLocationParams
    ){
        // Same guard as the AMap path. The !! assertions below rely on this check having just
        // passed.
        if (updateLocationParams.business != null && updateLocationParams.businessIdentify != null) {
            HLTencentLocationManager.unregisterBusiness(
                updateLocationParams.business!!, updateLocationParams.businessIdentify!!
            )
        }
    }
}
