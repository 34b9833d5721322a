package com.cytavel.map.manager

import android.content.Context
import com.cytavel.map.model.geo.HLGeoCodeQuery
import com.cytavel.map.model.geo.HLGeoCodeResult

/**
 * 高德地理编码，失败时按规则改用自研服务
 */
object HLGDGeoManager {
    suspend fun fetchGeoCode(context: Context, geoQuery: HLGeoCodeQuery): HLGeoCodeResult {
        return GetGeoAddressCoroutine(geoQuery, context).getGeoAddress()
    }
}
