/*
 * Wraps an Android Location with AMap-derived extras: location type, GPS accuracy, trust level,
 * scenario, a normalized error code and a reverse-geocoded address. Both constructors call
 * fromAMapLocation when given an AMapLocation, and it turns AMap's integer codes into this class's
 * enums and error codes through the companion converters before building revGeoInfo. The address
 * getters read straight from revGeoInfo, and the mock flag lives in a private field behind isMock
 * and setMock.
 */
package com.cytavel.map.location.amap.model

import android.location.Location
import com.amap.api.location.AMapLocation

class HLLocation : Location {

    enum class LocationType {
        LOCATION_TYPE_UNKNOWN,
        LOCATION_TYPE_CELL,
        LOCATION_TYPE_COARSE_LOCATION,
        LOCATION_TYPE_FIX_CACHE,
        LOCATION_TYPE_GPS,
        LOCATION_TYPE_LAST_LOCATION_CACHE,
        LOCATION_TYPE_OFFLINE,
        LOCATION_TYPE_SAME_REQ,
        LOCATION_TYPE_WIFI
    }

    enum class GpsAccuracyStatus {
        GPS_ACCURACY_UNKNOWN,
        GPS_ACCURACY_GOOD,
        GPS_ACCURACY_BAD
    }

    enum class TrustedLevel {
        TRUSTED_LEVEL_BAD,
        TRUSTED_LEVEL_LOW,
        TRUSTED_LEVEL_NORMAL,
        TRUSTED_LEVEL_HIGH
    }

    companion object {

        /**
         * convertErrorCode returns -1 and -3 unchanged for the same inputs, and the positive codes
         * below are its other outputs or pass-through values.
         */
        const val ERROR_CODE_NULL_LOCATION_RESULT = -1

        const val ERROR_CODE_NULL_APP_CONTEXT = -3

        //参数错误
        const val ERROR_CODE_INVALID_PARAMETER = 1

        //WIFI 信息获取失败
        const val ERROR_CODE_FAILURE_WIFI_INFO = 2

        //定位失败，请检查是否禁用了设备定位模块，或检查定位参数的合法性
        const val ERROR_CODE_FAILURE_LOCATION_PARAMETER = 3

        //网络连接异常
        const val ERROR_CODE_FAILURE_CONNECTION = 4

        //解析 XML 出错
        const val ERROR_CODE_FAILURE_PARSER = 5

        //定位服务返回定位失败
        const val ERROR_CODE_FAILURE_LOCATION = 6

        //KEY 错误，请按照说明文档重新申请 KEY
        const val ERROR_CODE_FAILURE_AUTH = 7

        //未知的错误
        const val ERROR_CODE_UNKNOWN = 8

        //启动定位时 SDK 内部组件 manifest 配置错误
        const val ERROR_CODE_FAILURE_INIT = 9

        //定位服务启动失败
        const val ERROR_CODE_SERVICE_FAIL = 10

        //定位服务启动失败：WIFI 模块不可用、且 3G/2G 功能不可用
        const val ERROR_CODE_FAILURE_CELL = 11

        //定位服务启动失败：缺少定位权限
        const val ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12

        //定位服务启动失败：缺少定位所必须的 WIFI 权限 ACCESS_COARSE_LOCATION ，
        //或开启 WIFI 模块，或插入 SIM 卡；如提示“开启飞行模式”，
        //一般也是由 WIFI 或基站信息读取失败导致，且 WIFI 无法连接
        const val ERROR_CODE_FAILURE_NOWIFIANDAP = 13

        //GPS 定位失败，由于设备当前位置状况较差
        //请将设备移到空旷地带后重试
        const val ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 14

        //手机设置开启了模拟位置选项
        const val ERROR_CODE_FAILURE_SIMULATION_LOCATION = 15

        //开启飞行模式或关闭WiFi
        const val ERROR_CODE_AIRPLANEMODE_WIFIOFF = 18

        const val ERROR_CODE_NOCGI_WIFIOFF = 19

        //请尝试打开设备的位置服务
        const val ERROR_CODE_FAILURE_COARSE_LOCATION = 20

        const val ERROR_CODE_NETWORK = 34

        const val ERROR_CODE_NO_COMPENSATION_CACHE = 33

        // Maps AMap location type codes to LocationType
        fun convertGDLocationType(type: Int): LocationType {
            // Unlisted codes such as 3, 7 or 10 fall to LOCATION_TYPE_UNKNOWN, while 5, for
            // example, gives LOCATION_TYPE_WIFI.
            return when (type) {
                1 -> LocationType.LOCATION_TYPE_GPS
                2 -> LocationType.LOCATION_TYPE_SAME_REQ
                4 -> LocationType.LOCATION_TYPE_FIX_CACHE
                5 -> LocationType.LOCATION_TYPE_WIFI
                6 -> LocationType.LOCATION_TYPE_CELL
                8 -> LocationType.LOCATION_TYPE_OFFLINE
                9 -> LocationType.LOCATION_TYPE_LAST_LOCATION_CACHE
                11 -> LocationType.LOCATION_TYPE_COARSE_LOCATION
                else -> LocationType.LOCATION_TYPE_UNKNOWN
            }
        }

        fun convertGDGpsAccuracyStatus(accuracy: Int): GpsAccuracyStatus {
            // -1 and every unlisted value both give GPS_ACCURACY_UNKNOWN, so after conversion an
            // input of 2 cannot be told apart from -1.
            return when (accuracy) {
                1 -> GpsAccuracyStatus.GPS_ACCURACY_GOOD

                0 -> GpsAccuracyStatus.GPS_ACCURACY_BAD

                -1 -> GpsAccuracyStatus.GPS_ACCURACY_UNKNOWN

                else -> {
                    GpsAccuracyStatus.GPS_ACCURACY_UNKNOWN
                }
            }
        }

        fun convertGDTrustedLevel(level: Int): TrustedLevel {
            // Unlisted levels such as 0 or 5 fall back to TRUSTED_LEVEL_HIGH, the same as the
            // trustedLevel field default, so an unknown level reads as most trusted.
            return when (level) {
                1 -> TrustedLevel.TRUSTED_LEVEL_HIGH

                2 -> TrustedLevel.TRUSTED_LEVEL_NORMAL

                3 -> TrustedLevel.TRUSTED_LEVEL_LOW

                4 -> TrustedLevel.TRUSTED_LEVEL_BAD

                else -> TrustedLevel.TRUSTED_LEVEL_HIGH
            }
        }

        // Maps AMap error codes to this class's error codes
        fun convertErrorCode(errorCode: Int): Int {
            // 0, -1 and -3 keep their value; 1 becomes 34 (ERROR_CODE_NETWORK); -2, 2 and -999
            // become 12; 4 becomes 3; -4 becomes 9. Every other code passes through, so outputs
            // can collide, and an incoming 3 and an incoming 4 both end as 3.
            return when(errorCode) {

                0 -> {//定位成功

                    0
                }

                -1 -> {

                    -1
                }

                -2 -> {

                    12
                }

                1 -> {

                    34
                }

                4 -> {

                    3
                }

                2 -> {

                    12
                }

                -3 -> -3

                -4-> {

                    9
                }

                -999 -> {

                    12
                }

                else -> errorCode
            }
        }
    }

    var conScenario: Int = 0
    /**
     * Holds the output of convertErrorCode rather than AMap's raw code, and stays 0 when built
     * from a plain Location.
     */
    var errorCode: Int = 0
    var gpsAccuracyStatus: GpsAccuracyStatus = GpsAccuracyStatus.GPS_ACCURACY_UNKNOWN
    var locationType: LocationType = LocationType.LOCATION_TYPE_UNKNOWN
    var trustedLevel: TrustedLevel = TrustedLevel.TRUSTED_LEVEL_HIGH
    /**
     * initReverseGeoInfo replaces this with a populated HLRevGeoInfo, but a plain Location keeps
     * this no-argument instance, which the address getters then read.
     */
    var revGeoInfo: HLRevGeoInfo = HLRevGeoInfo()
    var errorInfo: String = ""

    /**
     * Backing state for the isMock and setMock overrides, taken from AMapLocation.isMock or
     * Location.isFromMockProvider at construction.
     */
    private var mIsMock = false

    /**
     * super(l) copies the base Location fields first, then fromAMapLocation writes the coordinates
     * again and fills the AMap-only fields.
     */
    constructor(l: AMapLocation) : super(l) {
        fromAMapLocation(l)
    }

    constructor(l: Location) : super(l) {
        // An AMapLocation passed as a Location still gets full conversion; any other Location
        // copies only its mock flag, leaving the enums at their defaults and errorCode at 0.
        if (l is AMapLocation) {
            fromAMapLocation(l)
        } else {
            mIsMock = l.isFromMockProvider
        }
    }

    /**
     * Each AMap integer code goes through its companion converter, so these fields hold enums and
     * normalized codes rather than raw AMap numbers, while conScenario and errorInfo are copied
     * unchanged.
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
        locationType = convertGDLocationType(l.locationType)
        gpsAccuracyStatus = convertGDGpsAccuracyStatus(l.gpsAccuracyStatus)
        trustedLevel = convertGDTrustedLevel(l.trustedLevel)
        conScenario = l.conScenario
        errorCode = convertErrorCode(l.errorCode)
        errorInfo = l.errorInfo

        initReverseGeoInfo(l)
    }

    private fun initReverseGeoInfo(l: AMapLocation) {
        val latitude = l.latitude
        val longitude = l.longitude

        // Null address parts become empty strings so that HLRevGeoInfo receives non-null text.
        val country = l.country ?: ""
        val address = l.address ?: ""
        val province = l.province ?: ""
        val city = l.city ?: ""
        val cityCode = l.cityCode ?: ""
        val adCode = l.adCode ?: ""
        val district = l.district ?: ""
        val street = l.street ?: ""
        val streetNum = l.streetNum ?: ""
        val poiName = l.poiName ?: ""
        val aoiName = l.aoiName ?: ""
        val description = l.description ?: ""

        // Arguments are positional and must follow HLRevGeoInfo's constructor order; here district
        // comes before cityCode and adCode, unlike the local declarations above.
        revGeoInfo =
            HLRevGeoInfo(latitude, longitude, country, address, province, city, district, cityCode, adCode, poiName, street, streetNum, aoiName, description)
    }

    /**
     * These getters read revGeoInfo on each call, so they reflect any later reassignment of
     * revGeoInfo.
     */
    val adCode
        get() = revGeoInfo.adCode

    val address
        get() = revGeoInfo.address

    val aoiName
        get() = revGeoInfo.aoiName

    val city
        get() = revGeoInfo.city

    val cityCode
        get() = revGeoInfo.cityCode

    val country
        get() = revGeoInfo.country

    val description
        get() = revGeoInfo.description

    val district
        get() = revGeoInfo.district

    val poiName
        get() = revGeoInfo.poiName

    val province
        get() = revGeoInfo.province

    val street
        get() = revGeoInfo.street

    val streetNum
        get() = revGeoInfo.streetNum

    /**
     * Overrides Location's mock flag with mIsMock, so a value passed to setMock is what isMock
     * then reports.
     */
    override fun isMock() = mIsMock

    override fun setMock(mock: Boolean) {
        mIsMock = mock
    }

    /**
     * Appends the AMap-derived fields after the base Location's own toString, with revGeoInfo
     * rendered by its own toString.
     */
    override fun toString(): String =
        "HLLocation[${super.toString()}, $revGeoInfo, gpsAccuracy=$gpsAccuracyStatus, locationType=$locationType, trustedLevel=$trustedLevel, conScenario=$conScenario, errorCode=$errorCode, errorInfo=$errorInfo]"
}
