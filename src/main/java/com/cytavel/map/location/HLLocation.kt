/*
 * Wraps a platform Location so that a fix from the AMap SDK, or from any other provider, can be
 * passed around as one type carrying AMap's extra data. Both constructors first copy the Location
 * fields through super(l). For an AMapLocation, fromAMapLocation then turns AMap's integer codes
 * into the nested enums and internal error codes with the companion converters, and builds
 * revGeoInfo with nulls replaced by empty strings. The read-only address getters all read from
 * revGeoInfo, so assigning a new revGeoInfo changes every one of them at once.
 */
package com.cytavel.map.location

import android.location.Location
import com.amap.api.location.AMapLocation

/**
 * Property initializers here, including locationType declared further down, run after super(l) and
 * before either constructor body, so the values set in the bodies are the ones that stay.
 */
class HLLocation : Location {

    /**
     * Starts false and is changed only by setMock or by the constructors, which copy it from the
     * source location.
     */
    private var mIsMock: Boolean = false

    override fun isMock(): Boolean {
        return mIsMock
    }

    override fun setMock(mock: Boolean) {
        mIsMock = mock
    }

    ////////////////////// reGeoInfo///////////////////////////////
    /**
     * 国家信息
     * @see AMapLocation.getCountry
     */
    val country: String
        get() = revGeoInfo.country

    /**
     * 地址信息
     * @see AMapLocation.getAddress
     */
    val address: String
        get() = revGeoInfo.address

    /**
     * 省级地址信息
     * @see AMapLocation.getProvince
     */
    val province: String
        get() = revGeoInfo.province

    /**
     * 市级地址信息
     * @see AMapLocation.getCity
     */
    val city: String
        get() = revGeoInfo.city

    /**
     * 城市编码
     * @see AMapLocation.getCityCode
     */
    val cityCode: String
        get() = revGeoInfo.cityCode

    /**
     * 区域编码
     * @see AMapLocation.getAdCode
     */
    val adCode: String
        get() = revGeoInfo.adCode

    /**
     * 城区信息
     * @see AMapLocation.getDistrict
     */
    val district: String
        get() = revGeoInfo.district

    /**
     * 街道信息
     * @see AMapLocation.getStreet
     */
    val street: String
        get() = revGeoInfo.street

    /**
     * 街道门牌号
     * @see AMapLocation.getStreetNum
     */
    val streetNum: String
        get() = revGeoInfo.streetNum

    /**
     * POI信息
     * @see AMapLocation.getPoiName
     */
    val poiName: String
        get() = revGeoInfo.poiName

    /**
     * AOI信息
     * @see AMapLocation.getAoiName
     */
    val aoiName: String
        get() = revGeoInfo.aoiName

    /**
     * 位置描述信息
     * @see AMapLocation.getDescription
     */
    val description: String
        get() = revGeoInfo.description

    /**
     * 逆地理解析信息集合
     */
    var revGeoInfo = HLRevGeoInfo()

    ///////////// gps信息 ///////////////////
    /**
     * GPS的当前状态
     * @see AMapLocation.getGpsAccuracyStatus
     */
    var gpsAccuracyStatus = GpsAccuracyStatus.GPS_ACCURACY_UNKNOWN

    // 可信度
    var trustedLevel = TrustedLevel.TRUSTED_LEVEL_HIGH

    /**
     * 人为干扰策略类型
     * @see AMapLocation.getConScenario
     */
    var conScenario = 0

    /**
     * 错误码
     * 可通过 errorInfo 获取对应的错误信息
     * @see AMapLocation.getErrorCode
     */
    var errorCode = 0

    /**
     * 错误信息
     * @see AMapLocation.getErrorInfo
     */
    var errorInfo = ""

    constructor(l: AMapLocation) : super(l) {
        fromAMapLocation(l)
    }

    constructor(l: Location) : super(l) {
        if (l is AMapLocation) {
            fromAMapLocation(l)
        } else {
            // For a non-AMap source only the mock flag is carried over; the AMap fields keep their
            // defaults: LOCATION_TYPE_UNKNOWN, GPS_ACCURACY_UNKNOWN, TRUSTED_LEVEL_HIGH, errorCode
            // 0, an empty errorInfo and a default HLRevGeoInfo().
            mIsMock = l.isFromMockProvider
        }
    }

    /**
     * Sets the position and motion values from the AMap getters, then maps each AMap code through
     * the companion converters; for example a locationType of 5 becomes LOCATION_TYPE_WIFI and an
     * errorCode of -4 becomes ERROR_CODE_FAILURE_INIT (9).
     */
    private fun fromAMapLocation(l: AMapLocation) {
        latitude = l.latitude
        longitude = l.longitude
        altitude = l.altitude
        bearing = l.bearing
        speed = l.speed
        accuracy = l.accuracy
        provider = l.provider
        mIsMock = l.isMock
        locationType = toLocationType(l.locationType)
        gpsAccuracyStatus = toGpsAccuracyStatus(l.gpsAccuracyStatus)
        trustedLevel = toTrustedLevel(l.trustedLevel)
        conScenario = l.conScenario
        errorCode = convertErrorCode(l.errorCode)
        errorInfo = l.errorInfo
        initReverseGeoInfo(l)
    }

    /**
     * Turns each nullable AMap string into an empty string, so the non-null String getters above
     * never return null even when AMap gives no reverse-geocode data.
     */
    private fun initReverseGeoInfo(l: AMapLocation) {
        val hlLat = l.latitude.toDouble()
        val hlLng = l.longitude.toDouble()
        val hlCountry = l.country ?: ""
        val hlAddress = l.address ?: ""
        val hlProvince = l.province ?: ""
        val hlCity = l.city ?: ""
        val hlCityCode = l.cityCode ?: ""
        val hlAdCode = l.adCode ?: ""
        val hlDistrict = l.district ?: ""
        val hlStreet = l.street ?: ""
        val hlStreetNum = l.streetNum ?: ""
        val hlPoiName = l.poiName ?: ""
        val hlAoiName = l.aoiName ?: ""
        val hlDescription = l.description ?: ""
        // The arguments are positional, so this order, with district before cityCode and poiName
        // before street, has to match the parameter order of the HLRevGeoInfo constructor.
        revGeoInfo = HLRevGeoInfo(
            hlLat,
            hlLng,
            hlCountry,
            hlAddress,
            hlProvince,
            hlCity,
            hlDistrict,
            hlCityCode,
            hlAdCode,
            hlPoiName,
            hlStreet,
            hlStreetNum,
            hlAoiName,
            hlDescription
        )
    }

    /**
     * 定位来源
     * 失败的时候，类型默认为 LOCATION_TYPE_UNKNOWN
     */
    var locationType = LocationType.LOCATION_TYPE_UNKNOWN

    /**
     * Puts this class's fields after the platform Location text, so one line shows both the raw
     * fix and the mapped AMap data.
     */
    override fun toString(): String {
        return "HLLocation[" +
                super.toString() +
                ", $revGeoInfo" +
                ", gpsAccuracy=$gpsAccuracyStatus" +
                ", locationType=$locationType" +
                ", trustedLevel=$trustedLevel" +
                ", conScenario=$conScenario" +
                ", errorCode=$errorCode" +
                ", errorInfo=$errorInfo" +
                "]"
    }

    enum class LocationType {
        LOCATION_TYPE_UNKNOWN, //    未知
        LOCATION_TYPE_CELL, //    基站定位
        LOCATION_TYPE_COARSE_LOCATION, //    粗糙定位
        LOCATION_TYPE_FIX_CACHE, //     位置缓存
        LOCATION_TYPE_GPS, //     GPS定位
        LOCATION_TYPE_LAST_LOCATION_CACHE, //     最后位置的缓存
        LOCATION_TYPE_OFFLINE, //     离线定位
        LOCATION_TYPE_SAME_REQ, //     上次定位结果
        LOCATION_TYPE_WIFI //    使用WIFI，定位成功
    }

    enum class GpsAccuracyStatus {
        GPS_ACCURACY_UNKNOWN, //未知
        GPS_ACCURACY_GOOD, //GPS信号良好
        GPS_ACCURACY_BAD //GPS信号不好
    }

    /**
     * Declared from worst to best, so comparing by ordinal ranks TRUSTED_LEVEL_BAD lowest and
     * TRUSTED_LEVEL_HIGH highest.
     */
    enum class TrustedLevel {
        TRUSTED_LEVEL_BAD, //不可信定位结果
        TRUSTED_LEVEL_LOW, //可信度较低
        TRUSTED_LEVEL_NORMAL, //可信度中等
        TRUSTED_LEVEL_HIGH //可信度较高
    }

    companion object {
        // 高德定位类型转换为 LocationType
        fun toLocationType(type: Int): LocationType {
            // Only codes 1, 2, 4, 5, 6, 8, 9 and 11 have an entry; any other code, for example 0
            // or 3, falls through to LOCATION_TYPE_UNKNOWN.
            when (type) {
                4 -> return LocationType.LOCATION_TYPE_FIX_CACHE
                1 -> return LocationType.LOCATION_TYPE_GPS
                9 -> return LocationType.LOCATION_TYPE_LAST_LOCATION_CACHE
                8 -> return LocationType.LOCATION_TYPE_OFFLINE
                2 -> return LocationType.LOCATION_TYPE_SAME_REQ
                5 -> return LocationType.LOCATION_TYPE_WIFI
                6 -> return LocationType.LOCATION_TYPE_CELL
                11 -> return LocationType.LOCATION_TYPE_COARSE_LOCATION
            }
            return LocationType.LOCATION_TYPE_UNKNOWN
        }

        // 高德GPS状态转换为 GpsAccuracyStatus
        fun toGpsAccuracyStatus(accuracy: Int): GpsAccuracyStatus {
            // -1 and every unlisted value both give GPS_ACCURACY_UNKNOWN, so only 1 and 0 give a
            // definite status.
            when (accuracy) {
                -1 -> return GpsAccuracyStatus.GPS_ACCURACY_UNKNOWN
                1 -> return GpsAccuracyStatus.GPS_ACCURACY_GOOD
                0 -> return GpsAccuracyStatus.GPS_ACCURACY_BAD
            }
            return GpsAccuracyStatus.GPS_ACCURACY_UNKNOWN
        }

        // 高德可信度转换为 TrustedLevel
        fun toTrustedLevel(level: Int): TrustedLevel {
            // Unlisted levels fall back to TRUSTED_LEVEL_HIGH, the same as the field default, so a
            // level of 0 or 5 reads as highly trusted.
            when (level) {
                1 -> return TrustedLevel.TRUSTED_LEVEL_HIGH
                2 -> return TrustedLevel.TRUSTED_LEVEL_NORMAL
                3 -> return TrustedLevel.TRUSTED_LEVEL_LOW
                4 -> return TrustedLevel.TRUSTED_LEVEL_BAD
            }
            return TrustedLevel.TRUSTED_LEVEL_HIGH
        }

        // 高德错误码转换为内部错误码
        fun convertErrorCode(errorCode: Int): Int {
            // -1 and -3 come back unchanged and equal ERROR_CODE_NULL_LOCATION_RESULT and
            // ERROR_CODE_NULL_APP_CONTEXT; -4 becomes 9, and both -999 and -2 become 12; any other
            // code, for example 0 or 7, is returned as it came in.
            when (errorCode) {
                -1 -> return -1
                -3 -> return -3
                -4 -> return ERROR_CODE_FAILURE_INIT
                -999, -2 -> return ERROR_CODE_FAILURE_LOCATION_PERMISSION
            }
            return errorCode
        }

        // 空的定位结果
        const val ERROR_CODE_NULL_LOCATION_RESULT = -1
        const val ERROR_CODE_NULL_APP_CONTEXT = -3 // 空的定位上下文环境
        const val ERROR_CODE_INVALID_PARAMETER = 1
        const val ERROR_CODE_FAILURE_WIFI_INFO = 2
        const val ERROR_CODE_FAILURE_LOCATION_PARAMETER = 3
        const val ERROR_CODE_FAILURE_CONNECTION = 4
        const val ERROR_CODE_FAILURE_PARSER = 5
        const val ERROR_CODE_FAILURE_LOCATION = 6
        const val ERROR_CODE_FAILURE_AUTH = 7
        const val ERROR_CODE_UNKNOWN = 8
        const val ERROR_CODE_FAILURE_INIT = 9
        const val ERROR_CODE_SERVICE_FAIL = 10
        const val ERROR_CODE_FAILURE_CELL = 11
        const val ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12
        const val ERROR_CODE_FAILURE_NOWIFIANDAP = 13
        const val ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 14
        const val ERROR_CODE_FAILURE_SIMULATION_LOCATION = 15
        const val ERROR_CODE_FAILURE_COARSE_LOCATION = 20
        const val ERROR_CODE_AIRPLANEMODE_WIFIOFF = 18
        const val ERROR_CODE_NOCGI_WIFIOFF = 19
        const val ERROR_CODE_NO_COMPENSATION_CACHE = 33
    }
}
