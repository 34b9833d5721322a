/*
 * Holds one serializable location sample whose fields all default to zero. @Keep stops shrinkers
 * from removing or renaming it.
 */
package com.cytavel.map.location.amap.base

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class HLLocationDataSource(
    //纬度
    var lat: Double = 0.0,

    //经度
    var lon: Double = 0.0,


    var times: Long = 0L,

    var h_acc: Float = 0F,

    var g_acc: Double = 0.0,

    //定位类型
    var loc_type: Int = 0

) : Serializable
