/*
 * Carries the settings of one address search as a Serializable object, so it can be passed between
 * screens; the list adapter reads its ubtParams when it reports common-address exposure.
 */
package com.cytavel.poi.business.search.model

import android.app.Activity
import com.cytavel.servicepoi.model.HLPHPOIAddress
import java.io.Serializable

/**
 * The three constructor values are fixed at creation; every other field is mutable, starts with a
 * default and is set by the caller afterwards.
 */
class HLPHPOISearchArg(
    // 业务线
    val businessType: Int = 9,
    // 地址业务类型
    val searchAddressType: Int = 2,
    // 端类型
    val roleType: Int = 0,

    ) : Serializable {

    // 定位的地点
    var poiAddress: HLPHPOIAddress? = null
    // 起点
    var startPoiAddress: HLPHPOIAddress? = null
    // 展示地图选点的入口
    var showMapSelect: Boolean = true
    // 展示常用地址展示
    var showCommonAddress: Boolean = true
    // 是否选择城市
    var selectCity: Boolean = false
    // 是否是常用地址设置
    var isModifyCommonAddress = false
    // 回调key 用于数据回调
    var callbackKey: String? = null
    // ubt参数
    var ubtParams: Map<String, String>? = null
    // 外部传入数据的key
    var dataSourceKey: String?=null

    // 业务线自定义的地图选点页面
    var customMapSelectActivity: Class<out Activity>? = null

}
