package com.cytavel.map.utils

import com.cytavel.map.model.regeo.HLReGeoCodeResult

/**
 * LBS 缓存工具：geohash 编码与缓存精度标记
 */
object LBSUtil {
    private const val BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz"

    /**
     * 标准 geohash，precision 为字符数
     */
    fun getGeoHash(latitude: Double, longitude: Double, precision: Int): String {
        var latMin = -90.0
        var latMax = 90.0
        var lngMin = -180.0
        var lngMax = 180.0
        val sb = StringBuilder()
        var even = true
        var bit = 0
        var ch = 0
        while (sb.length < precision) {
            if (even) {
                val mid = (lngMin + lngMax) / 2
                if (longitude >= mid) {
                    ch = ch or (1 shl (4 - bit)); lngMin = mid
                } else lngMax = mid
            } else {
                val mid = (latMin + latMax) / 2
                if (latitude >= mid) {
                    ch = ch or (1 shl (4 - bit)); latMin = mid
                } else latMax = mid
            }
            even = !even
            if (bit < 4) bit++ else {
                sb.append(BASE32[ch]); bit = 0; ch = 0
            }
        }
        return sb.toString()
    }

    /**
     * 记录结果命中的缓存精度与命中次数
     */
    fun markCacheLevel(result: HLReGeoCodeResult?, level: Int) {
        if (result == null) return
        result.cacheLevel = level
        result.useCount++
    }
}
