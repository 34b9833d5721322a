/*
 * Converts one location fix, from the AMap SDK or from an HLLocationFeature, into one mutable
 * record, and converts that record into a HelloLocationBean. Each converter copies position and
 * motion fields and builds a reverse-geocode snapshot. Missing text becomes an empty string. A
 * null source gives an all-zero record with an empty provider and no error or address data.
 */
package com.cytavel.map.location.model

import com.amap.api.location.AMapLocation
import com.cytavel.map.location.HLLocation
import com.cytavel.map.location.HLRevGeoInfo
import com.cytavel.map.location.service.model.HelloLocationBean
import com.cytavel.map.location.service.model.ReGeoInfo
import com.cytavel.map.location.tencent.model.HLLocationFeature

data class OnceLocationBean constructor(
        var latitude: Double,
        var longitude: Double,
        var altitude: Double,
        var bearing: Float,
        var speed: Float,
        var accuracy: Float,
        var provider: String,
        var errorCode: Int? = null,
        var errorMsg: String? = null,
        var revGeoInfo: HLRevGeoInfo? = null
) {

    companion object {

        /**
         * This drops poiName, aoiName, description and the coordinates, because ReGeoInfo receives
         * only these nine fields. A null input still returns an object, with every field empty.
         */
        private fun initHelloLocationReGeo(revGeoInfo: HLRevGeoInfo?) = ReGeoInfo().apply {
            country = revGeoInfo?.country ?: ""
            address = revGeoInfo?.address ?: ""
            province = revGeoInfo?.province ?: ""
            city = revGeoInfo?.city ?: ""
            cityCode = revGeoInfo?.cityCode ?: ""
            district = revGeoInfo?.district ?: ""
            adCode = revGeoInfo?.adCode ?: ""
            street = revGeoInfo?.street ?: ""
            streetNum = revGeoInfo?.streetNum ?: ""
        }

        private fun initReverseGeoInfo(l: AMapLocation) = HLRevGeoInfo(
                latitude = l.latitude,
                longitude = l.longitude,
                country = l.country ?: "",
                address = l.address ?: "",
                province = l.province ?: "",
                city = l.city ?: "",
                district = l.district ?: "",
                cityCode = l.cityCode ?: "",
                adCode = l.adCode ?: "",
                poiName = l.poiName ?: "",
                street = l.street ?: "",
                streetNum = l.streetNum ?: "",
                aoiName = l.aoiName ?: "",
                description = l.description ?: ""
        )

        /**
         * poiName, aoiName and description are not passed, so they keep the HLRevGeoInfo
         * constructor's defaults. A null reGeo leaves every address field empty.
         */
        private fun initTencentReverseGeoInfo(l: HLLocationFeature) = HLRevGeoInfo(
                latitude = l.latitude,
                longitude = l.longitude,
                country = l.reGeo?.country ?: "",
                address = l.reGeo?.address ?: "",
                province = l.reGeo?.province ?: "",
                city = l.reGeo?.city ?: "",
                district = l.reGeo?.district ?: "",
                cityCode = l.reGeo?.cityCode ?: "",
                street = l.reGeo?.street ?: "",
                streetNum = l.reGeo?.streetNum ?: "",
                adCode = l.reGeo?.adCode ?: ""
        )

        /**
         * The raw errorCode goes through HLLocation.convertErrorCode, and errorInfo is kept as
         * given. The null fallback has a null errorCode and a null revGeoInfo.
         */
        fun convertFromAMapLocation(l: AMapLocation?) = l?.run {
            OnceLocationBean(
                    latitude,
                    longitude,
                    altitude,
                    bearing,
                    speed,
                    accuracy,
                    provider ?: "",
                    HLLocation.convertErrorCode(errorCode),
                    errorInfo,
                    initReverseGeoInfo(l)
            )
        } ?: OnceLocationBean(0.0, 0.0, 0.0, 0f, 0f, 0f, "")

        /**
         * The errorCode is always 0 and errorMsg is null, so a real Tencent fix (code 0) can be
         * told apart from the null fallback (code null). A missing bearing becomes 0f.
         */
        fun convertFromTencentLocation(l: HLLocationFeature?) = l?.run {
            OnceLocationBean(
                    latitude,
                    longitude,
                    altitude,
                    bearing ?: 0f,
                    speed,
                    accuracy,
                    provider ?: "",
                    0,
                    null,
                    initTencentReverseGeoInfo(l)
            )

        } ?: OnceLocationBean(0.0, 0.0, 0.0, 0f, 0f, 0f, "")


        /**
         * provider, errorCode and errorMsg are not copied. A null revGeoInfo becomes a ReGeoInfo
         * with empty fields, not null.
         */
        fun convertHelloLocationBean(onceLocationBean: OnceLocationBean) = HelloLocationBean().apply {
            latitude = onceLocationBean.latitude
            longitude = onceLocationBean.longitude
            altitude = onceLocationBean.altitude
            bearing = onceLocationBean.bearing
            speed = onceLocationBean.speed
            accuracy = onceLocationBean.accuracy
            revGeoInfo = initHelloLocationReGeo(onceLocationBean.revGeoInfo)
        }

    }

}
