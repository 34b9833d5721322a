/*
 * Carries the inputs of a map address selection as a Serializable object, so it can be put into a
 * Bundle. Only the three type codes are set at construction; every other field is assigned
 * afterwards.
 */
package com.cytavel.poi.business.map.model

import android.app.Activity

import com.cytavel.servicepoi.model.HLPHPOIAddress

import java.io.Serializable

class HLPHPOIMapSelectArg(
    val businessType: Int = 9,
    val searchAddressType: Int = 2,
    val roleType: Int = 0

) : Serializable {
    /**
     * 回调标识
     */
    var callbackKey: String? = null

    /**
     * 默认地图地点
     */
    var poiAddress: HLPHPOIAddress? = null

    /**
     * 起始点
     */
    var startPoiAddress: HLPHPOIAddress? = null

    var customMapSelectActivity: Class<out Activity>? = null

    var isModifyCommonAddress: Boolean = false

    var ubtParams: Map<String, String>? = null

    var dataSourceKey: String? = null
}
