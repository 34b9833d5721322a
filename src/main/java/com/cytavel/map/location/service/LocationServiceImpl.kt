/*
 * Exposes location lookups through IMapLocationService by checking the caller's business info and
 * then handing off to the location managers. Synchronous reads return HLLocationDataManager
 * values. One-shot and continuous requests fill an OnceLocationParams or UpdateLocationParams and
 * send each callback result to HelloLocationListener. Results with errorCode 0 are converted to
 * HelloLocationBean; any other result, or a null one, becomes onFailure.
 */
package com.cytavel.map.location.service

import android.content.Context
import com.cytavel.map.location.HLLocationDataManager
import com.cytavel.map.location.HLOnceLocationManager
import com.cytavel.map.location.HLUpdateLocationManager
import com.cytavel.map.location.model.OnceLocationBean
import com.cytavel.map.location.model.OnceLocationParams
import com.cytavel.map.location.model.UpdateLocationParams
import com.cytavel.map.location.service.inter.HelloLocationListener
import com.cytavel.map.location.service.model.HelloLocationBean
import com.cytavel.map.location.service.model.HelloLocationLatLng
import com.cytavel.map.location.service.model.LocationBusinessInfo
import com.cytavel.map.location.service.model.LocationParams
import com.cytavel.map.location.service.services.IMapLocationService
import com.sankuai.waimai.router.annotation.RouterService

/**
 * Registered with the router under this key, so callers resolve it by IMapLocationService and the
 * key string.
 */
@RouterService(interfaces = [IMapLocationService::class], key = ["MapLocationServiceImplKey"])
class LocationServiceImpl : IMapLocationService {

    /**
     * Returns null, without querying, unless both businessType and businessScene are set.
     */
    override fun getLocationData(businessInfo: LocationBusinessInfo): HelloLocationBean? {
        if (businessInfo.businessType == null || businessInfo.businessScene == null) {
            return null
        }
        return HLLocationDataManager.getBestLocation()
    }

    /**
     * Same guard as getLocationData; the result is only a coordinate pair.
     */
    override fun getLocationLatLng(businessInfo: LocationBusinessInfo): HelloLocationLatLng? {
        if (businessInfo.businessType == null || businessInfo.businessScene == null) {
            return null
        }
        return HLLocationDataManager.getBestLatLng()
    }

    override fun getOnceLocation(
        context: Context,
        businessInfo: LocationBusinessInfo,
        params: LocationParams,
        listener: HelloLocationListener?
    ) {
        // Missing business info fails right away with code -1 and a fixed message, so no location
        // request is made.
        if (businessInfo.businessType == null || businessInfo.businessScene == null) {
            listener?.onFailure(-1, "请传入业务线类型以及业务场景");
            return
        }
        val locationParams = OnceLocationParams()
        // Sends the enum ordinal, so reordering the enum constants changes the number passed on.
        locationParams.business = businessInfo.businessType?.ordinal
        locationParams.businessIdentify = businessInfo.businessScene
        locationParams.needAddress = params.enableReGeoInfo
        locationParams.locationSdkType = businessInfo.locationSdkType
        HLOnceLocationManager.getOnceLocation(context, locationParams) {
            // Success needs a non-null result and errorCode exactly 0; any other code goes to
            // onFailure.
            if (it != null && it.errorCode == 0) {
                listener?.onSuccess(OnceLocationBean.convertHelloLocationBean(it))
            } else {
                // Fills in missing values: a null result gives code -1 and an empty message.
                listener?.onFailure(
                    if (it?.errorCode == null) -1 else it.errorCode,
                    if (it?.errorMsg == null) "" else it.errorMsg
                )
            }
        }
    }

    /**
     * Continuous updates: the listener may be called once per update, with the same success and
     * failure mapping as getOnceLocation.
     */
    override fun startLocation(
        context: Context,
        businessInfo: LocationBusinessInfo,
        params: LocationParams,
        listener: HelloLocationListener?
    ) {
        if (businessInfo.businessType == null || businessInfo.businessScene == null) {
            listener?.onFailure(-1, "请传入业务线类型以及业务场景");
            return
        }
        val locationParams = UpdateLocationParams()
        locationParams.business = businessInfo.businessType?.ordinal
        locationParams.businessIdentify = businessInfo.businessScene
        locationParams.needAddress = params.enableReGeoInfo
        locationParams.locationSdkType = businessInfo.locationSdkType
        // The only field set here that getOnceLocation does not set.
        locationParams.interval = params.interval
        HLUpdateLocationManager.startUpdateLocation(context, locationParams) {
            if (it != null && it.errorCode == 0) {
                listener?.onSuccess(OnceLocationBean.convertHelloLocationBean(it))
            } else {
                listener?.onFailure(
                    if (it?.errorCode == null) -1 else it.errorCode,
                    if (it?.errorMsg == null) "" else it.errorMsg
                )
            }
        }
    }

    /**
     * Unlike startLocation, this has no null check on businessType or businessScene and sends
     * neither needAddress nor interval.
     */
    override fun stopLocation(
        context: Context,
        businessInfo: LocationBusinessInfo
    ) {
        val locationParams = UpdateLocationParams()
        locationParams.business = businessInfo.businessType?.ordinal
        locationParams.businessIdentify = businessInfo.businessScene
        locationParams.locationSdkType = businessInfo.locationSdkType
        HLUpdateLocationManager.stopUpdateLocation(locationParams)
    }
}
