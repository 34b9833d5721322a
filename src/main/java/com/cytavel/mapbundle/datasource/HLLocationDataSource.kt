/*
 * Serializable location record holding coordinates, a millisecond timestamp, two horizontal
 * accuracies and an integer naming the location SDK; every field defaults to zero.
 */
package com.cytavel.mapbundle.datasource

import java.io.Serializable

data class HLLocationDataSource(
        /**
         *纬度
         */
        var lat: Double = 0.0,
        /**
         * 经度
         */
        var lon: Double = 0.0,
        //时间戳 ms 毫秒
        var times: Long = 0L,
        //水平精度
        var h_acc: Float = 0f,
        //全局水平精度
        var g_acc: Double = 0.0,
        //定位具体实现sdk类型
        var loc_type: Int = 0
) : Serializable
