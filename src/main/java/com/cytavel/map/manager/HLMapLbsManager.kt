/*
 * Routes location requests (POI and keyword search, reverse and forward geocoding, walk and drive
 * routes, pickup recommendations, geofences) to HLGD* or HLWeb* managers, chosen by a type string
 * on the query. Most entry points first ask LbsTrafficManagementUtils whether the query's appKey,
 * businessIdentify and pageId match a named config entry. On a match they overwrite that type
 * string and set flowFlagEnum to 2, so callers' query objects are mutated. Reverse geocoding and
 * recommendations may answer from HLMapCacheManager and report on the IO dispatcher, and
 * recommendation and geofence results are tracked through HiUBT. The only state kept is a lazily
 * cached app version name.
 */
package com.cytavel.map.manager

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.map.cache.HLMapCacheManager
import com.cytavel.map.model.blacklist.BlackListQueryItem
import com.cytavel.map.model.blacklist.HLBlackList
import com.cytavel.map.model.geo.HLGeoCodeQuery
import com.cytavel.map.model.geo.HLGeoCodeResult
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.poi.HLPoiQueryParams
import com.cytavel.map.model.poi.HLPoiResult
import com.cytavel.map.model.poi.HLUbtPoiParams
import com.cytavel.map.model.poi.HLUbtPoiResponse
import com.cytavel.map.model.recommend.HLSmartRecommendPointQuery
import com.cytavel.map.model.recommend.HLSmartRecommendPointResult
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.map.model.regeo.HLReGeoCodeResult
import com.cytavel.map.model.route.HLDriveRouteQuery
import com.cytavel.map.model.route.HLDriveRouteResult
import com.cytavel.map.model.route.HLWalkRouteQuery
import com.cytavel.map.model.route.HLWalkRouteResult
import com.cytavel.map.ubt.HLMapLBSUbtUtil
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapCustomEventValues
import com.cytavel.map.utils.HLMapUtils
import com.cytavel.map.utils.LbsABUtil
import com.cytavel.map.utils.LbsTrafficManagementUtils
import com.cytavel.map.utils.MapRandomUbtTrackUtils
import com.cytavel.mapbundle.LocationManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object HLMapLbsManager {
    @JvmField
    var appVersionName : String? = null
    /**
     * 获取poi搜索结果(根据poiSearchType选择高德或自研智能搜索)
     */
    suspend fun getPoiSearchResult(
        context: Context,
        poiQueryParams: HLPoiQueryParams
    ): HLPoiResult {
        //判断poiSearch是否参与流量管理，命中则替换searchType及更新日志flowFlagEnum字段
        val globalCfgBean = LbsTrafficManagementUtils.getBean(context, "poiSearch")
        // isMatch gets each config value paired with the query's own value, and a null bean passes
        // null for all three config values. A match overrides whatever poiSearchType the caller
        // set.
        if (LbsTrafficManagementUtils.isMatch(
                globalCfgBean?.appKey, poiQueryParams.appKey,
                globalCfgBean?.businessIdentify, poiQueryParams.businessIdentify,
                globalCfgBean?.pageId, poiQueryParams.pageId
            )
        ) {
            poiQueryParams.poiSearchType = "poi_search_hello_smart"
            poiQueryParams.flowFlagEnum = 2
        }

        // Unknown or null types fall through to the amap keyword fetch, so only the exact smart
        // string reaches HLWebPoiManager.
        when (poiQueryParams.poiSearchType) {
            //高德关键字搜索
            "poi_search_amap_key_word" -> return HLGDPoiManager.fetchPoiSearchResult(context, poiQueryParams)
            //自研智能搜索
            "poi_search_hello_smart" -> {
                // Any exception from the AB lookup is ignored, leaving apiABType as it was, and
                // the smart search still runs.
                try {
                    poiQueryParams.apiABType =
                        LbsABUtil.getAbType(context).toString()
                } catch (e: Exception) {
                }
                // The web result's pois and errorInfo are copied into a fresh HLPoiResult that
                // also carries the possibly rewritten query.
                val poiResult = HLPoiResult()
                poiResult.poiQueryParams = poiQueryParams
                val webPoiResult = HLWebPoiManager.fetchSmartPoi(poiQueryParams)
                poiResult.poiItems = webPoiResult.pois
                poiResult.errorInfo = webPoiResult.errorInfo
                return poiResult
            }
            else -> {
                return HLGDPoiManager.fetchPoiSearchResult(context, poiQueryParams)
            }
        }
    }

    /**
     * Keyword counterpart of getPoiSearchResult. It runs the same poiSearch traffic check, but a
     * match selects the hello keyword type, the GD path calls fetchPoi, and no AB type is
     * attached.
     */
    suspend fun getPoiSearchByKeyWords(
        context: Context,
        poiQueryParams: HLPoiQueryParams
    ): HLPoiResult {
        val globalCfgBean = LbsTrafficManagementUtils.getBean(context, "poiSearch")
        if (LbsTrafficManagementUtils.isMatch(
                globalCfgBean?.appKey, poiQueryParams.appKey,
                globalCfgBean?.businessIdentify, poiQueryParams.businessIdentify,
                globalCfgBean?.pageId, poiQueryParams.pageId
            )
        ) {
            poiQueryParams.poiSearchType = "poi_search_hello_key_word"
            poiQueryParams.flowFlagEnum = 2
        }
        // Unrecognized types, the smart-search type included, go to HLGDPoiManager.fetchPoi.
        when (poiQueryParams.poiSearchType) {
            //高德关键字搜索
            "poi_search_amap_key_word" -> return HLGDPoiManager.fetchPoi(context, poiQueryParams)
            //自研关键字搜索
            "poi_search_hello_key_word" -> {
                val poiResult = HLPoiResult()
                poiResult.poiQueryParams = poiQueryParams
                val webPoiResult = HLWebPoiManager.fetchKeyWordPoi(poiQueryParams)
                poiResult.poiItems = webPoiResult.pois
                poiResult.errorInfo = webPoiResult.errorInfo
                return poiResult
            }
            else -> {
                return HLGDPoiManager.fetchPoi(context, poiQueryParams)
            }
        }
    }

    /**
     * 获取逆地理信息查询(AB开启时优先读取缓存，命中黑名单时走自研逆地理编码)
     */
    suspend fun getReGeoAddress(
        context: Context,
        reGeoQuery: HLReGeoCodeQuery
    ): HLReGeoCodeResult? {

        val startTime = System.currentTimeMillis()
        val globalCfgBean = LbsTrafficManagementUtils.getBean(context, "reGeoCode")
        if (LbsTrafficManagementUtils.isMatch(
                globalCfgBean?.appKey, reGeoQuery.appKey,
                globalCfgBean?.businessIdentify, reGeoQuery.businessIdentify,
                globalCfgBean?.pageId, reGeoQuery.pageId
            )
        ) {
            reGeoQuery.reGeoQueryType = "regeo_query_type_hello"
            reGeoQuery.flowFlagEnum = 2
        }
        var lat = 0.0
        var lng = 0.0
        // When the caller supplies no point, the current LocationManager position is used and
        // written back into the query, so the later fetch and report see the same coordinates.
        if (reGeoQuery.point != null) {
            reGeoQuery.point?.let {
                lat = it.lat
                lng = it.lng
            }
        } else {
            val location = LocationManager.getInstance().latLng
            lat = location.latitude
            lng = location.longitude
            reGeoQuery.point = HLLatLonPoint(lat, lng)
        }
        // The blacklist key is appKey, businessIdentifier, the fixed method name and the app
        // version. Any exception counts as not blacklisted.
        val inBlackList = try {
            val queryItem = BlackListQueryItem()
            queryItem.appkey = reGeoQuery.appKey
            queryItem.method = "reGeoCodingSearch"
            queryItem.businessIdentifier = reGeoQuery.businessIdentify
            queryItem.version = getAppVersionName(context)
            HLBlackList.inBlackList(queryItem)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        // abEnabled is set before the cache read. If the cache call throws, it stays true with a
        // null result and the request falls through to the network branches; if the AB lookup
        // itself throws, it stays false.
        var abEnabled = false
        val reGeoCodeResult =
            try {
                abEnabled = LbsABUtil.getAbConfig(context).isEnabled()
                if (abEnabled) {
                    HLMapCacheManager.instance.getRegeocodeResultFromCacheHeight(context, lat, lng)
                } else {
                    null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        // Branches are tried in order: a cache hit wins even for blacklisted queries, then
        // non-blacklisted queries dispatch by reGeoQueryType, and blacklisted ones are forced to
        // the hello manager.
        val reGeoResult = when {
            abEnabled && reGeoCodeResult != null -> {
                // Status "10" is written to both the input query and the cached result's query,
                // and the debug toast maps it to the fine amap cache label. Within this method,
                // only this branch logs through ubtRegeo.
                reGeoQuery.status = "10"
                reGeoCodeResult.reGeoQuery?.status = "10"
                HLMapLBSUbtUtil.ubtRegeo(
                    reGeoQuery,
                    reGeoCodeResult.errorInfo,
                    System.currentTimeMillis() - startTime,
                    inBlackList
                )
                reGeoCodeResult
            }
            !inBlackList -> {
                when (reGeoQuery.reGeoQueryType) {
                    //高德逆地理搜索
                    "regeo_query_type_gd" -> HLGDReGeoManager.fetchReGeoCode(context, reGeoQuery)
                    //自研逆地理编码
                    "regeo_query_type_hello" -> HLWebReGeoCodeManager.fetchReGeoCode(
                        context,
                        reGeoQuery
                    )
                    else -> HLGDReGeoManager.fetchReGeoCode(context, reGeoQuery)
                }
            }
            else -> {
                //命中黑名单时走自研逆地理编码
                reGeoQuery.reGeoQueryType = "regeo_query_type_hello"
                // This reroute sets 1, unlike the 2 set by the traffic-management reroute above.
                reGeoQuery.flowFlagEnum = 1
                HLWebReGeoCodeManager.fetchReGeoCode(context, reGeoQuery)
            }
        }
        // Uses the status on the result's own query, and falls back to the input query's status
        // when the result or its query is null.
        val status = reGeoResult?.reGeoQuery?.status ?: reGeoQuery.status
        // This toast shows the source of the result, the AB flag and the use count. It appears
        // only in debuggable builds when the reverse-geocode cache reports ready.
        if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0 &&
            HLMapCacheManager.instance.isReGeocodeCacheReady()
        ) {
            // Example: "2" shows the hello label, "3" and "-1" the error label, and any unlisted
            // status an empty source.
            val source = when (status) {
                "10" -> "高德细缓"
                "11" -> "自研粗缓"
                "1" -> "高德"
                "2" -> "自研"
                "3", "-1" -> "报错"
                else -> ""
            }
            // Posted to the main looper because Toast needs a looper thread and this suspend
            // function may be running on a background one.
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(
                    context,
                    "AB:${abEnabled},来源：${source},消费次数：${reGeoResult?.useCount}",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // Reporting runs on the IO dispatcher. Its exceptions are printed and do not change the
        // returned result.
        try {
            withContext(Dispatchers.IO) {
                reportReGeoResult(status, reGeoResult, abEnabled, context, lat, lng)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return reGeoResult

    }

    //懒加载，记录app版本
    fun getAppVersionName(context: Context): String? {
        // TextUtils.isEmpty treats null and "" alike, so an empty cached value triggers another
        // package lookup.
        if (!TextUtils.isEmpty(appVersionName)) {
            return appVersionName
        }
        try {
            // Only versionName is read. If it is null, the cache stays empty and the next call
            // retries.
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            if (packageInfo != null) {
                appVersionName = packageInfo.versionName
            }
        } catch (ex: PackageManager.NameNotFoundException) {
            return appVersionName
        }
        return appVersionName
    }


    /**
     * 获取地理编码搜索信息查询(根据geoQueryType选择高德或自研地理编码搜索)
     */
    suspend fun getGeoAddress(
        context: Context,
        geoQuery: HLGeoCodeQuery
    ): HLGeoCodeResult {
        //判断geo是否参与流量管理，命中则替换searchType及更新日志flowFlagEnum字段
        val globalCfgBean = LbsTrafficManagementUtils.getBean(context, "geoCode")
        if (LbsTrafficManagementUtils.isMatch(
                globalCfgBean?.appKey, geoQuery.appKey,
                globalCfgBean?.businessIdentify, geoQuery.businessIdentify,
                globalCfgBean?.pageId, geoQuery.pageId
            )
        ) {
            geoQuery.geoQueryType = "geo_query_type_hello"
            geoQuery.flowFlagEnum = 2
        }
        // Only the exact hello type reaches HLWebGeoCodeManager, which takes no Context. Anything
        // else, null included, goes to HLGDGeoManager.
        when (geoQuery.geoQueryType) {
            //高德地理编码搜索
            "geo_query_type_gd" -> return HLGDGeoManager.fetchGeoCode(context, geoQuery)
            //自研地理编码搜索
            "geo_query_type_hello" -> return HLWebGeoCodeManager.fetchGeoCode(geoQuery)
            else -> return HLGDGeoManager.fetchGeoCode(context, geoQuery)
        }
    }

    /**
     * 获取步行路径规划信息查询(根据routeQueryType选择高德或自研路径规划搜索)
     */
    suspend fun getWalkRoute(
        context: Context,
        walkRouteQuery: HLWalkRouteQuery
    ): HLWalkRouteResult {
        // Walk routing reads the driveRouteByWalking config entry.
        val globalCfgBean = LbsTrafficManagementUtils.getBean(context, "driveRouteByWalking")
        if (LbsTrafficManagementUtils.isMatch(
                globalCfgBean?.appKey, walkRouteQuery.appKey,
                globalCfgBean?.businessIdentify, walkRouteQuery.businessIdentify,
                globalCfgBean?.pageId, walkRouteQuery.pageId
            )
        ) {
            walkRouteQuery.routeQueryType = "walk_route_query_type_hello"
            walkRouteQuery.flowFlagEnum = 2
        }
        val startTime = System.currentTimeMillis()
        when (walkRouteQuery.routeQueryType) {
            //高德路径规划搜索
            "walk_route_query_type_gd" -> return HLGDRouteManager.fetchWalkRoute(
                context,
                walkRouteQuery
            )
            //自研路径规划搜索
            "walk_route_query_type_hello" -> return HLWebRouteManager.fetchWalkRoute(
                walkRouteQuery
            )
            else -> return HLGDRouteManager.fetchWalkRoute(context, walkRouteQuery)
        }
    }

    /**
     * 获取驾车路径规划信息查询(途经点超过6个时使用自研路径规划搜索)
     */
    suspend fun getDriveRoute(
        context: Context,
        driveRouteQuery: HLDriveRouteQuery
    ): HLDriveRouteResult {
        //判断驾车路径规划是否参与流量管理，命中则替换routeQueryType及更新日志flowFlagEnum字段
        val globalCfgBean = LbsTrafficManagementUtils.getBean(context, "driveRouteByDriving")
        if (LbsTrafficManagementUtils.isMatch(
                globalCfgBean?.appKey, driveRouteQuery.appKey,
                globalCfgBean?.businessIdentify, driveRouteQuery.businessIdentify,
                globalCfgBean?.pageId, driveRouteQuery.pageId
            )
        ) {
            driveRouteQuery.routeQueryType = "drive_route_query_type_hello"
            driveRouteQuery.flowFlagEnum = 2
        }
        // More than six passed points forces the hello route regardless of traffic config, without
        // touching flowFlagEnum. With 7 points the query goes to HLWebRouteManager, while with 6
        // it keeps the caller's or traffic-assigned type.
        if (driveRouteQuery.passedPoints.size > 6) {
            driveRouteQuery.routeQueryType = "drive_route_query_type_hello"
        }
        when (driveRouteQuery.routeQueryType) {
            //高德驾车路径规划
            "drive_route_query_type_gd" -> return HLGDRouteManager.fetchDriveRoute(
                context,
                driveRouteQuery
            )
            //自研驾车路径规划
            "drive_route_query_type_hello" -> return HLWebRouteManager.fetchDriveRoute(
                driveRouteQuery
            )
            else -> return HLGDRouteManager.fetchDriveRoute(context, driveRouteQuery)
        }
    }

    /**
     * 获取智能推荐上车点信息查询(启动页优先读取缓存，缓存为空时请求自研服务)
     */
    suspend fun getSmartRecommendPoint(
        context: Context,
        query: HLSmartRecommendPointQuery
    ): HLSmartRecommendPointResult? {
        // True only when the web fetch ran. It is passed on to reportSmartRecommendResult along
        // with coordinates that are 0.0 when the point is null.
        var fromNetwork = false
        val startTime = System.currentTimeMillis()
        val lat = query.point?.lat ?: 0.0
        val lng = query.point?.lng ?: 0.0
        var result: HLSmartRecommendPointResult? = null
        // Only the launch-page business identifier may read the recommendation cache, and its hit
        // or miss is tracked as first_load_in_cache "1" or "0".
        if (query.businessIdentify == "app_launch_page") {
            result = HLMapCacheManager.instance.getRecommendCacheHeight(context, lat, lng)
            val cacheUbtEvent = BasePointUbtEvent(
                "apm_recommend_load_in_cache",
                "helloMap"
            )
            if (result == null) {
                cacheUbtEvent.putBusinessInfo("first_load_in_cache", "0")
            } else {
                cacheUbtEvent.putBusinessInfo("first_load_in_cache", "1")
            }
            HiUBT.getInstance().track(cacheUbtEvent)
        }
        // A cache miss, or any other business identifier, goes to the web recommendation service.
        if (result == null) {
            result = HLWebSmartRecommendManager.fetchSmartRecommend(query)
            fromNetwork = true
        }
        // A null result or null errorInfo is not equal to 0, so status becomes "5".
        val isSuccess = result?.errorInfo?.errorCode == 0
        val status =
            if (isSuccess) "1" else "5"
        val customEvent = HLMapCustomEventValues.HL_MAP_HOT_SPOT
        // businessInfo is assigned on the shared HL_MAP_HOT_SPOT value and read back at once. A
        // null result makes HlErrorCode the text "null".
        customEvent.businessInfo = hashMapOf(
            "Appkey" to query.appKey,
            "BusinessIdentify" to query.businessIdentify,
            "tenPercentSamplineRate" to MapRandomUbtTrackUtils.samplingRate(),
            "businessPageId" to query.pageId.ifEmpty {
                // An empty pageId is replaced by the top activity's class name, or "" when there
                // is none.
                ActivityUtils.getTopActivity()?.localClassName ?: ""
            },
            "serviceType" to "1",
            "GdErrorCode" to "0",
            "status" to status,
            "HlErrorCode" to result?.infoCode.toString(),
            "rt" to (System.currentTimeMillis() - startTime).toString(),
            "RequestInfo" to HLMapUtils.toJson(query)
        )
        // isAssignableFrom is true when the event's runtime class is HLMapCustomEvent or a
        // supertype of it. A subclass instance gives null, and nothing is tracked.
        val businessInfo = customEvent.businessInfo
        // 仅HLMapCustomEvent本身类型的事件才上报
        val ubtEvent = if (customEvent.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
            BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                putAllBusinessInfo(businessInfo)
            }
        } else {
            null
        }
        if (ubtEvent != null) {
            HiUBT.getInstance().track(ubtEvent)
        }
        // This report is not wrapped in try, so its exceptions reach the caller.
        withContext(Dispatchers.IO) {
            reportSmartRecommendResult(result, fromNetwork, context, lat, lng)
        }
        // Callers never receive null despite the nullable return type, because a null result
        // becomes an empty HLSmartRecommendPointResult.
        return result ?: HLSmartRecommendPointResult()
    }

    /**
     * Geofence lookup always goes to HLWebGeofenceManager, whatever poiSearchType says. The type
     * only shapes the tracked event fields.
     */
    suspend fun getGeofenceSearchResult(
        context: Context,
        poiQueryParams: HLPoiQueryParams
    ): HLPoiResult? {
        val startTime = System.currentTimeMillis()
        val poiResult = HLPoiResult()
        poiResult.poiQueryParams = poiQueryParams
        val webPoiResult = HLWebGeofenceManager.fetchGeofence(poiQueryParams)
        poiResult.poiItems = webPoiResult.pois
        poiResult.errorInfo = webPoiResult.errorInfo
        //事件
        val customEvent = HLMapCustomEventValues.HL_MAP_POI_SEARCH
        val params = HLUbtPoiParams(
            "hello",
            poiQueryParams.keyWord,
            poiQueryParams.useType,
            poiQueryParams.geofenceId
        )
        val isAmapKeyWordSearch = poiQueryParams.poiSearchType == "poi_search_amap_key_word"
        // The error code goes to GdErrorCode only when poiSearchType is the amap keyword type, and
        // otherwise to HlErrorCode. The other field is "0". A missing errorInfo also gives "0".
        val amapErrorCode = if (isAmapKeyWordSearch) (poiResult.errorInfo?.errorCode ?: 0).toString() else "0"
        val hlErrorCode = if (isAmapKeyWordSearch) "0" else (poiResult.errorInfo?.errorCode ?: 0).toString()
        val amapKeyWordServiceType = if (isAmapKeyWordSearch) "2" else "1"
        // Status uses -1 for a missing errorInfo, so that case reports "5" while both error-code
        // fields still say "0". rt and the response's elapsed time are read separately and can
        // differ slightly.
        customEvent.businessInfo = hashMapOf(
            "Appkey" to poiQueryParams.appKey,
            "BusinessIdentify" to poiQueryParams.businessIdentify,
            "serviceType" to amapKeyWordServiceType, //服务类型：1-poi请求;2-高德（关键字）poi搜索
            "tenPercentSamplineRate" to MapRandomUbtTrackUtils.samplingRate(),
            "businessPageId" to poiQueryParams.pageId.ifEmpty {
                ActivityUtils.getTopActivity()?.localClassName ?: ""
            },
            "GdErrorCode" to amapErrorCode, //高德poi状态
            "HlErrorCode" to hlErrorCode,
            "status" to if ((poiResult.errorInfo?.errorCode ?: -1) == 0) "1" else "5",
            "requestParams" to HLMapUtils.toJson(params),
            "rt" to (System.currentTimeMillis() - startTime).toString(),
            "response" to HLMapUtils.toJson(
                HLUbtPoiResponse(
                    poiResult.errorInfo?.errorCode ?: 0,
                    System.currentTimeMillis() - startTime
                )
            )
        )
        // Uses the same class filter as getSmartRecommendPoint. The shared HL_MAP_POI_SEARCH
        // value's businessInfo is replaced on each call.
        val businessInfo = customEvent.businessInfo
        // 仅HLMapCustomEvent本身类型的事件才上报
        val ubtEvent = if (customEvent.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
            BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                putAllBusinessInfo(businessInfo)
            }
        } else {
            null
        }
        if (ubtEvent != null) {
            HiUBT.getInstance().track(ubtEvent)
        }
        return poiResult
    }
}
