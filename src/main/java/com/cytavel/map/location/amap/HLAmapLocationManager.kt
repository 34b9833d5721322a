/*
 * Exposes one app-wide entry point for location that forwards every call to a single
 * HLAmapLocationManagerImpl instance, which holds the last fix and the registered listeners.
 * Callers register change or failure listeners, call init to start continuous locating, and read
 * cached location fields through the getters. One-shot requests go through startLocation or
 * startLocationWithParams, each with its own listener.
 */
package com.cytavel.map.location.amap

import android.annotation.SuppressLint
import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.LatLng
import com.cytavel.map.location.amap.impl.HLAmapLocationManagerImpl
import com.cytavel.map.location.amap.inter.HLAmapOnLocationFailListener
import com.cytavel.map.location.amap.inter.LocationListener
import com.cytavel.map.location.amap.model.HLAmapLocationParams

object HLAmapLocationManager {


    private var impl: HLAmapLocationManagerImpl? = HLAmapLocationManagerImpl()
    /**
     * The object lives for the whole process, so holding a Context here triggers the lint warning
     * that this annotation suppresses.
     */
    @SuppressLint("StaticFieldLeak")
    private var currentContext: Context? = null

    fun setLocationChangedListener(l: LocationSource.OnLocationChangedListener?) {
        impl?.addLocationChangedListener(l)
    }

    fun setLocationFailListener(listener: HLAmapOnLocationFailListener?) {
        impl?.addLocationFailListener(listener)
    }

    fun removeLocationChangedListener(l: LocationSource.OnLocationChangedListener?) {
        impl?.removeLocationChangedListener(l)
    }

    fun removeLocationFailListener(listener: HLAmapOnLocationFailListener?) {
        impl?.removeLocationFailListener(listener)
    }

    /**
     * setMyLocationEnabled
     *
     * @param enable Boolean
     */
    fun setMyLocationEnabled(enable: Boolean) {
        impl?.setMockEnable(enable)
    }

    fun setLocation(location: AMapLocation?) {
        impl?.updateLastLocation(location)
    }

    fun getLocation():AMapLocation? {
        return impl?.getLastLocation()
    }

    fun getCity(): String? {
        return impl?.getAdCode()
    }


    fun getProvider(): String? {
        return impl?.getCity()
    }

    fun getCityCode() = impl?.getCityCode()

    fun getAdCode() = impl?.getDistrict()

    /**
     * Never returns null: when impl is absent or yields no point, the result is latitude 0.0,
     * longitude 0.0. Callers cannot tell that case from a real fix at that coordinate through this
     * method alone.
     */
    fun getLatLng(): LatLng {
        return impl?.getLatLng() ?: LatLng(0.0, 0.0)
    }

    fun getPoiName() = impl?.getLastLocation()?.poiName

    fun getStreet() = impl?.getStreet()

    fun getDistrict() = impl?.getAdCode()

    fun getAddress(): String? {
        return impl?.getLastLocation()?.address
    }

    fun getCityName(): String? {
        return impl?.getCityCode()
    }

    /**
     * Only businessIdentify is taken from params, and no other field of it reaches the one-shot
     * request.
     */
    fun startLocationWithParams(context: Context?,params: HLAmapLocationParams, listener: LocationListener?) {
        impl?.startOnceLocationWithScene(context, listener, params.businessIdentify)
    }

    fun startLocation(context: Context?,listener: LocationListener?) {
        impl?.startOnceLocation(context,listener)
    }

    /**
     * Keeps the context for the life of the object and starts continuous locating through the
     * implementation.
     */
    fun init(context: Context) {
        currentContext = context
        impl?.startLocating(context)
    }

    fun release(context: Context) {
        impl?.initLastCityPrefs(context)
    }
}
