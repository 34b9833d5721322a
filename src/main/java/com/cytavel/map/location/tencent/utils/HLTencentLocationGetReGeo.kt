/*
 * Turns a latitude and longitude into an HLMapLocationReGeo. It fills an HLReGeoCodeQuery with
 * fixed keys and query type plus the caller's point and business tag, then suspends on
 * HLMapLbsManager.getReGeoAddress. If that returns null, or a result without an address, all six
 * arguments passed to HLMapLocationReGeo are null and no error is raised.
 */
package com.cytavel.map.location.tencent.utils

import android.content.Context
import com.cytavel.map.location.tencent.model.HLMapLocationReGeo
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.regeo.HLReGeoCodeQuery

object HLTencentLocationGetReGeo {
    suspend fun getReGeo(context: Context, latitude: Double, longitude: Double, businessIdentify: String): HLMapLocationReGeo {
        val reGeoQuery = HLReGeoCodeQuery()
        reGeoQuery.appKey = "YOUR_APP_KEY"
        reGeoQuery.secretKey = "YOUR_SECRET_KEY"
        reGeoQuery.reGeoQueryType = "regeo_query_type_gd"
        reGeoQuery.point = HLLatLonPoint(latitude, longitude)
        reGeoQuery.businessIdentify = businessIdentify
        val reGeoResult = HLMapLbsManager.getReGeoAddress(context, reGeoQuery)
        return HLMapLocationReGeo(reGeoResult?.reGeoAddress?.formatAddress, reGeoResult?.reGeoAddress?.cityName
                , reGeoResult?.reGeoAddress?.cityCode, reGeoResult?.reGeoAddress?.adCode, reGeoResult?.reGeoAddress?.district
                , reGeoResult?.reGeoAddress?.provice)
    }
}
