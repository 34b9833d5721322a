/*
 * Gets a single location fix from one of two location SDKs, picked by the request's
 * locationSdkType, and falls back to the other SDK when a request fails. getOnceLocation only
 * dispatches. The two private methods each start a request and, on failure, call each other, so
 * control bounces between the SDKs until one succeeds or the shared retryCount reaches 3. Because
 * retryCount lives on this singleton, every caller shares it, and both a success and a final
 * failure reset it to 0. Only the final failure is written to HLLocationDataManager; successful
 * results go straight to the callback.
 */
package com.cytavel.map.location

import android.content.Context
import com.amap.api.location.AMapLocation
import com.cytavel.map.location.amap.HLAmapLocationManager
import com.cytavel.map.location.amap.inter.LocationListener
import com.cytavel.map.location.amap.model.HLAmapLocationParams
import com.cytavel.map.location.model.OnceLocationBean
import com.cytavel.map.location.model.OnceLocationParams
import com.cytavel.map.location.service.config.LocationSDKConfig
import com.cytavel.map.location.tencent.HLTencentLocationManager
import com.cytavel.map.location.tencent.HLTencentLocationOption
import com.cytavel.map.location.tencent.impl.inter.HLTencentLocationListener
import com.cytavel.map.location.tencent.model.HLLocationFeature
import com.cytavel.map.location.tencent.model.HLTencentLocationParams

object HLOnceLocationManager {
    // 失败后切换到另一个定位SDK重试的次数
    private var retryCount = 0
    fun getOnceLocation(
        context: Context,
        onceLocationParams: OnceLocationParams,
        callback: (OnceLocationBean?) -> Unit
    ) {
        // Any value other than LOCATION_SDK_AMAP, including an unknown one, takes the Tencent
        // path.
        if (onceLocationParams.locationSdkType == LocationSDKConfig.LOCATION_SDK_AMAP) {
            getOnceLocationByAMap(context, onceLocationParams, callback)
        } else {
            getOnceLocationByTencent(context, onceLocationParams, callback)
        }
    }

    /**
     * 获取单次定位信息 -- 高德地图
     *
     * @param context           ApplicationContext
     * @param onceLocationParams 定位参数
     * @param callback          定位结果回调
     */
    private fun getOnceLocationByAMap(
        context: Context,
        onceLocationParams: OnceLocationParams,
        callback: (OnceLocationBean?) -> Unit
    ) {
        HLAmapLocationManager.startLocationWithParams(
            context,
            HLAmapLocationParams().also {
                it.business = onceLocationParams.business
                it.businessIdentify = onceLocationParams.businessIdentify
                it.needAddress = onceLocationParams.needAddress
            },
            object : LocationListener {
                override fun onLocationSuccess(location: AMapLocation) {
                    retryCount = 0
                    callback.invoke(OnceLocationBean.convertFromAMapLocation(location))
                }

                override fun onLocationFail(errorCode: Int, msg: String) {
                    // Trace from an AMap start: AMap fails (count 1), Tencent fails (2), AMap
                    // fails (3), then Tencent fails with count 3 and reports. The final error
                    // therefore comes from whichever SDK ran last.
                    if (retryCount < 3) {
                        retryCount++
                        getOnceLocationByTencent(context, onceLocationParams, callback)
                    } else {
                        // The final failure is a bean converted from null, carrying the mapped
                        // error code and the message. It is stored as the primary location before
                        // the callback runs.
                        val bean = OnceLocationBean.convertFromAMapLocation(null)
                        bean.errorCode = HLLocation.convertErrorCode(errorCode)
                        bean.errorMsg = msg
                        retryCount = 0
                        HLLocationDataManager.updatePrimaryLocation(bean)
                        callback.invoke(
                            bean
                        )
                    }
                }
            })
    }

    /**
     * 获取单次定位信息 -- 腾讯地图
     *
     * @param context           ApplicationContext
     * @param onceLocationParams 定位参数
     * @param callback          定位结果回调
     */
    private fun getOnceLocationByTencent(
        context: Context,
        onceLocationParams: OnceLocationParams,
        callback: (OnceLocationBean?) -> Unit
    ) {
        HLTencentLocationManager.getOnceLocation(
            context, HLTencentLocationParams(HLTencentLocationOption(
                isAllowGPS = false,
                requestLevel = if (onceLocationParams.needAddress) {
                    0x3
                } else {
                    0x0
                }
            ),
                business = onceLocationParams.business,
                businessIdentify = onceLocationParams.businessIdentify
            ),
            object : HLTencentLocationListener {
                override fun onLocationSuccess(locationModel: HLLocationFeature?) {
                    retryCount = 0
                    callback.invoke(OnceLocationBean.convertFromTencentLocation(locationModel))
                }

                override fun onLocationFail(errorCode: Int, msg: String?) {
                    if (retryCount < 3) {
                        retryCount++
                        getOnceLocationByAMap(context, onceLocationParams, callback)
                    } else {
                        // Stored as the secondary location, while the AMap branch stores its final
                        // failure as the primary one.
                        val bean = OnceLocationBean.convertFromTencentLocation(null)
                        bean.errorCode = HLLocation.convertErrorCode(errorCode)
                        bean.errorMsg = msg
                        retryCount = 0
                        HLLocationDataManager.updateSecondaryLocation(bean)
                        callback.invoke(
                            bean
                        )
                    }
                }

                // Status updates are ignored and never touch retryCount.
                override fun onStatusUpdate(name: String?, status: Int, desc: String?) {

                }
            }
        )
    }
}
