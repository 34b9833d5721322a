/*
 * Runs a map page where the user pans the map to pick an address and then returns it to the
 * caller. loadData registers the camera and touch listeners and sets up the POI service, then
 * initView picks the first camera target: a decoded service-area polygon, a preset coordinate, a
 * geocoded city, or the device location. Every finished camera move starts a reverse geocode,
 * whose result is shown and stored in searchResult. The confirm, cancel and city actions later
 * finish the screen with that item in an Intent. initView reads the fields applyModuleConfig
 * fills, so the config must be applied before loadData, and isCarPool decides whether the AMap
 * camera is moved directly or through mapPoiService.
 */
package com.cytavel.middle.poi_bundle.search.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.text.TextUtils
import android.util.Base64
import android.view.MotionEvent
import cn.com.zrent.app.R
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.MapManager
import com.cytavel.mapbundle.remote.IMapExecute
import com.cytavel.mapservice.services.IMapPOIService
import com.cytavel.mapservice.services.POIMapListener
import com.cytavel.middle.poi_bundle.PoiLbsManager
import com.cytavel.middle.poi_bundle.manager.PoiMapManager
import com.cytavel.middle.poi_bundle.search.model.AreaInfo
import com.cytavel.middle.poi_bundle.search.model.PoiCityInfo
import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig
import com.cytavel.middle.poi_bundle.searchaddress.model.ActionType
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultParams
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType
import com.cytavel.middle.poi_bundle.ubt.PoiMiddleExposeUbtValues
import com.cytavel.middle.poi_bundle.ubt.PoiMiddleUbt
import com.cytavel.middle.poi_bundle.ubt.PoiPageClickUbtLogValues
import com.cytavel.middle.poi_bundle.utils.IVehiclePolygon
import com.cytavel.middle.poi_bundle.utils.VehiclePolygonGD
import com.cytavel.middle.poi_bundle.utils.VehiclePolygonOptions
import com.cytavel.middle.poi_bundle.utils.ZipUtils
import com.cytavel.middle.poi_bundle.utils.getAdType
import com.cytavel.middle.poi_bundle.utils.getHLAdType
import com.cytavel.vehicleplatform.utils.dp
import kotlinx.coroutines.launch

/**
 * Poi地址搜索地图页 Presenter
 */
class SearchAddrMapPresenterImpl(
    mContext: Context,
    private var view: SearchAddrMapPresenter.View,
    private var aMap: AMap,
    private var mapPoiService: IMapPOIService?
) : AbstractMustLoginPresenter(mContext, view), SearchAddrMapPresenter, IMapExecute.OnMapExecuteCameraListener,
    AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnMapTouchListener, POIMapListener {
    /**
     * Latest reverse-geocoded address under the map centre. It stays null until a reverse geocode
     * succeeds, and clearSearch does nothing while it is null.
     */
    private var searchResult: SearchResultItem? = null
    private var mapManager: MapManager? = null
    /**
     * Set on the first onCameraChange of a move so startRefreshAnim runs once per move.
     * onCameraChangeFinish clears it.
     */
    private var isRefreshing = false
    /**
     * Compared against SearchType values to pick texts, tracking keys and result actions. It is 0
     * when the config has no type.
     */
    private var searchType: Int = 0
    private var poiCityInfo: PoiCityInfo? = null
    private var ubtParams: Map<String, String>? = null
    /**
     * First entry of the configured area list. When present, initView draws it as a polygon and
     * fits the camera to it instead of using any coordinate.
     */
    private var areaInfo: AreaInfo? = null
    /**
     * Set only by showAreaBounds. While it is null, every in-area check is skipped and names fall
     * back to plain city or district.
     */
    private var vehiclePolygon: IVehiclePolygon? = null
    private var isCarPool = false

    /**
     * 是否从常用地址过来
     */
    private var isFromCommonLike = false

    private val geocoderSearch by lazy {
        GeocodeSearch(context)
    }

    /**
     * True until the first onCameraChangeFinish, so the recommend-point click is not tracked for
     * the camera stop that ends the initial positioning.
     */
    private var skipCameraFinish = true

    /**
     * Both lengths are computed once, on first use, as the distance from the origin to a point one
     * degree north or one degree east, so they are equator values.
     */
    companion object {
        // meters per degree of latitude
        val mUnitLat by lazy {
            AMapUtils.calculateLineDistance(LatLng(0.0, 0.0), LatLng(1.0, 0.0))
        }
        // meters per degree of longitude
        val mUnitLng by lazy {
            AMapUtils.calculateLineDistance(LatLng(0.0, 0.0), LatLng(0.0, 1.0))
        }
    }

    /**
     * Needs areaInfo and its encoded area string, otherwise it returns without drawing. The centre
     * is used only when both lat and lon strings parse; if either is missing or invalid, the
     * camera fits the points' own bounds instead.
     */
    private fun showAreaBounds() {
        val area = areaInfo ?: return
        val areaInfo = area.areaInfo ?: return
        val lat = area.lat
        val lon = area.lon
        val center = if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
            val latD = lat?.toDoubleOrNull()
            val lonD = lon?.toDoubleOrNull()
            if (latD != null && lonD != null) LatLng(latD, lonD) else null
        } else null
        // The area string is Base64 that ZipUtils decompresses into text of comma-separated pairs.
        // Each pair is split on a space, with the longitude first, so the indices are swapped when
        // building LatLng.
        val bytes = Base64.decode(areaInfo, Base64.DEFAULT)
        val bounds = LatLngBounds.builder()
        // farthest polygon point from the center, in meters
        var borderDistance = 0f
        val pts = ZipUtils.decompress(bytes).split(",")
            .map {
                // A pair with fewer than two numbers, or with a value that does not parse, maps to
                // null. It adds nothing to the bounds or the distance, and filterNotNull drops it
                // from the polygon.
                val latLon = it.trim().split(" ").map { it.toDoubleOrNull() }
                if (latLon.size > 1 && latLon[0] != null && latLon[1] != null) {
                    LatLng(latLon[1]!!, latLon[0]!!)
                        .also { pt ->
                            if (center != null) {
                                val distance = AMapUtils.calculateLineDistance(center, pt)
                                if (distance > borderDistance) {
                                    borderDistance = distance
                                }
                            }
                            bounds.include(pt)
                        }
                } else null
            }
        // The polygon is kept in vehiclePolygon, and later camera moves and geocode results test
        // against it.
        vehiclePolygon = VehiclePolygonGD(aMap)
            .addPolygon(VehiclePolygonOptions(
                pts.filterNotNull(),
                "",
                Color.parseColor("#1F21C5AB"),
                Color.parseColor("#FF0FE995")
            ))
        // The half-size of the box is the distance from the center to the farthest polygon point,
        // turned into degrees. For example, 2,220 m divided by about 111,000 m per degree gives
        // about 0.02 degrees. Both unit lengths are measured at the equator; the longitude one is
        // scaled by the cosine of the center latitude.
        if (borderDistance != 0f && center != null) {
            // The box is built symmetric around the centre, so the centre ends up in the middle of
            // the view even when the points lie off to one side. At latitude 30°, cos is about
            // 0.866, so 2,220 m gives deltaLng ≈ 2220 / (111000 × 0.866) ≈ 0.023°.
            val deltaLat = borderDistance / mUnitLat
            val deltaLng = borderDistance / (mUnitLng * Math.cos(Math.toRadians(center.latitude)))
            val newBounds = LatLngBounds.builder()
                .include(LatLng(center.latitude + deltaLat, center.longitude + deltaLng))
                .include(LatLng(center.latitude - deltaLat, center.longitude - deltaLng))
                .build()
            // The last padding, 70 dp, is larger than the other three 20 dp paddings.
            aMap.animateCamera(
                CameraUpdateFactory.newLatLngBoundsRect(
                    newBounds, 20.dp, 20.dp, 20.dp, 70.dp)
            )
        } else {
            // Used when there is no usable centre or every point lies exactly on it (distance 0),
            // so the view fits the polygon points themselves.
            aMap.animateCamera(
                CameraUpdateFactory.newLatLngBoundsRect(
                    bounds.build(), 20.dp, 20.dp, 20.dp, 70.dp)
            )
        }
    }

    private fun toLatLonPoint(latLng: LatLng): LatLonPoint {
        return LatLonPoint(latLng.latitude, latLng.longitude)
    }

    /**
     * Returns a fresh copy of ubtParams so callers can add keys without changing the config map.
     * The map is empty when no tracking params were configured.
     */
    override fun getTrackParams(): HashMap<String, String> {
        val map = HashMap<String, String>()
        ubtParams?.forEach {
            map[it.key] = it.value
        }
        return map
    }

    /**
     * Finishes the page. In the common-address flow it returns a map whose searchResult is an
     * empty string. Otherwise it sends SEARCH_ADDRESS with the current searchResult, which can
     * still be null.
     */
    override fun refreshLocation() {
        PoiMiddleUbt.trackClickHash(PoiPageClickUbtLogValues.CLICK_ADDRESS_INPUT_CLICK, getTrackParams(), getQueryParams(), HashMap())
        if (isFromCommonLike) {
            val intent = Intent()
            intent.putExtra("key.search.result", hashMapOf("searchResult" to ""))
            view.setResult(Activity.RESULT_OK, intent)
            view.finish()
        } else {
            finishWithResult(ActionType.SEARCH_ADDRESS.type, searchResult)
        }
    }

    /**
     * The first matching branch wins. An area polygon comes first, then a preset coordinate with
     * both values non-zero, then a city whose code differs from LocationManager's street, which is
     * geocoded by name. Anything else goes to the current location.
     */
    private fun initView() {
        view.onTopBobbleShow(isStartOrEnd())
        view.onInitText(getHintText(), getConfirmText())
        view.showTopMsg(getTitleText())
        if (!isCarPool) {
            view.onHLInitText("正在获取位…")
        }
        when {
            areaInfo != null -> {
                showAreaBounds()
            }
            poiCityInfo != null && poiCityInfo!!.poiLat != 0.0 && poiCityInfo!!.poiLon != 0.0 -> {
                if (isCarPool) {
                    canAutoMove = false
                    moveCameraTo(poiCityInfo!!.poiLat, poiCityInfo!!.poiLon, aMap)
                } else {
                    mapPoiService?.moveTo(poiCityInfo!!.poiLat, poiCityInfo!!.poiLon)
                }
            }
            // Only errorCode 10000 is acted on; any other code leaves the camera where it is. With
            // that code, a missing point or a missing POI service falls back to the current
            // location.
            poiCityInfo != null && poiCityInfo?.cityCode != LocationManager.getInstance().street -> {
                coroutine.launch {
                    val address = PoiLbsManager.geocodeAddress(context, poiCityInfo?.cityName ?: "", poiCityInfo?.cityCode ?: "", "POISparrowGetGeocodeResult")
                    if (address.errorInfo?.errorCode == 10000) {
                        val geoAddress = address.geoAddress?.latLonPoint
                        var resultGeo = false
                        geoAddress?.let {
                            if (isCarPool) {
                                moveCameraTo(it.latitude, it.longitude, aMap)
                                resultGeo = true
                            } else {
                                mapPoiService?.let { iMapPOIService ->
                                    iMapPOIService.moveTo(geoAddress.latitude, geoAddress.longitude)
                                    resultGeo = true
                                }
                            }
                        }
                        if (!resultGeo) {
                            if (isCarPool) {
                                moveToCurrentLocation()
                            } else {
                                refreshNearby()
                            }
                        }
                    }
                }
            }
            else -> {
                if (isCarPool) {
                    moveToCurrentLocation()
                } else {
                    refreshNearby()
                }
            }
        }
        // The car-pool page hides the reset button, shows the area tips and uses its own button
        // background, whichever branch moved the camera.
        if (isCarPool) {
            view.hideRestButton()
            view.showAreaTips()
            view.modifyButtonBackground(R.drawable.poi_shape_carpool_bg)
        }
    }

    /**
     * Start and end types get car-pool or normal wording. Every other type gets the generic select
     * text.
     */
    private fun getConfirmText(): String {
        return when (searchType) {
            SearchType.START.type -> {
                if (isCarPool) {
                    getString(R.string.poi_confirm_on_point)
                } else {
                    getString(R.string.poi_confirm_from_where_new)
                }
            }
            SearchType.END.type -> {
                if (isCarPool) {
                    getString(R.string.poi_confirm_off_point)
                } else {
                    getString(R.string.poi_confirm_to_where_new)
                }
            }
            else -> getString(R.string.poi_confirm_select)
        }
    }

    /**
     * Returns an empty title for any type not listed. onCameraChange and onCameraChangeFinish
     * reuse this text, not only initView.
     */
    private fun getTitleText(): String {
        return when (searchType) {
            SearchType.START.type -> {
                getString(R.string.poi_from_where)
            }
            SearchType.END.type -> {
                getString(R.string.poi_to_where)
            }
            SearchType.HOME.type -> {
                getString(R.string.poi_input_home_address)
            }
            SearchType.COMPANY.type -> {
                getString(R.string.poi_input_company_address)
            }
            SearchType.EXPRESS_START.type -> {
                getString(R.string.poi_start_address)
            }
            SearchType.EXPRESS_END.type -> {
                getString(R.string.poi_end_address)
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Mirrors getTitleText, except for different start and end strings. Unknown types get an empty
     * hint.
     */
    private fun getHintText(): String {
        return when (searchType) {
            SearchType.START.type -> {
                getString(R.string.poi_to_hint_from_where)
            }
            SearchType.END.type -> {
                getString(R.string.poi_to_tips_to_where)
            }
            SearchType.HOME.type -> {
                getString(R.string.poi_input_home_address)
            }
            SearchType.COMPANY.type -> {
                getString(R.string.poi_input_company_address)
            }
            SearchType.EXPRESS_START.type -> {
                getString(R.string.poi_start_address)
            }
            SearchType.EXPRESS_END.type -> {
                getString(R.string.poi_end_address)
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Listeners are registered before initView, so the camera moves it starts already reach
     * onCameraChange and onCameraChangeFinish. For non-car-pool pages, recommended spots are on
     * only for the START type.
     */
    override fun loadData() {
        mapManager = MapManager(context, aMap, true)
        aMap.setOnCameraChangeListener(this)
        aMap.setOnMapTouchListener(this)
        // No location source is attached here. Location comes from LocationManager in
        // refreshNearby and moveToCurrentLocation.
        aMap.setLocationSource(null)
        if (!isCarPool) {
            mapPoiService?.let {
                it.setMapStatusListener(this)
                if (searchType == SearchType.START.type) {
                    it.startRecommendSpot()
                } else {
                    it.stopRecommendSpot()
                }
            }
        }
        initView()
    }

    private var canAutoMove = true

    /**
     * Animates for 800 ms to the given zoom. If either argument is null nothing happens, and both
     * callbacks are empty, so completion is seen only through onCameraChangeFinish.
     */
    private fun moveCamera2Pos(latLng: LatLng?, aMap: AMap?, level: Float) {
        if (latLng != null && aMap != null) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, level),
                    800, object : AMap.CancelableCallback {
                override fun onFinish() {
                }

                override fun onCancel() {
                }

            })
        }
    }

    /**
     * Every direct camera move in this class uses zoom level 17.
     */
    private fun moveCameraTo(lat: Double, lng: Double, aMap: AMap) {
        moveCamera2Pos(LatLng(lat, lng), aMap, 17f)
    }

    private fun isStartOrEnd(): Boolean {
        return searchType == SearchType.START.type || searchType == SearchType.END.type
    }

    /**
     * Flags count as on only when the config value is exactly 1; a missing config or any other
     * number means off. searchType falls back to 0, and only the first area is kept.
     */
    override fun applyModuleConfig(poiModuleConfig: PoiModuleConfig?) {
        val config = poiModuleConfig?.poiInitConfig
        poiCityInfo = config?.poiCityInfo
        searchType = config?.searchType ?: 0
        ubtParams = config?.ubtParams
        areaInfo = config?.mapAreaInfoList?.firstOrNull()
        isCarPool = config?.isCarPool == 1
        isFromCommonLike = config?.isFromCommonLike == 1
    }

    /**
     * The last known location is used when there is one. Otherwise the camera waits for the next
     * fix. The fail listener removes itself when it fires; a fix removes both listeners.
     */
    override fun refreshNearby() {
        // Moves through mapPoiService, so a null service leaves the map where it is even though a
        // fix arrived.
        val lastLocation = LocationManager.getInstance().lastLocation
        if (lastLocation != null) {
            mapPoiService?.moveTo(lastLocation.latitude, lastLocation.longitude)
        } else {
            val failListener = object : LocationManager.OnLocationFailListener {
                override fun onLocationFail(errorCode: Int, msg: String?) {
                    LocationManager.getInstance().removeLocationFailListener(this)
                    view.onLocationFail()
                }
            }
            LocationManager.getInstance().addLocationChangedListener(object : LocationSource.OnLocationChangedListener {
                override fun onLocationChanged(location: Location) {
                    LocationManager.getInstance().removeLocationChangedListener(this)
                    LocationManager.getInstance().removeLocationFailListener(failListener)
                    mapPoiService?.moveTo(location.latitude, location.longitude)
                }
            })
            LocationManager.getInstance().addLocationFailListener(failListener)
        }
    }

    /**
     * Called repeatedly while the map moves. The in-area flag is updated live from the moving
     * target, and businessType 1 swaps the title for the start-address tip.
     */
    override fun onCameraChange(cameraPosition: CameraPosition?) {
        if (!isRefreshing) {
            isRefreshing = true
            view.startRefreshAnim()
        }
        if (view.businessType == 1) {
            view.showTopMsg(getString(R.string.poi_tips_select_start_addr))
        } else {
            view.showTopMsg(getTitleText())
        }
        cameraPosition?.run {
            vehiclePolygon?.let {
                view.onPositionInPolygon(it.contains(target))
            }
        }
    }

    /**
     * Order matters here. The recommend click is tracked only after the first finish, and the
     * title is reset before the polygon check, which may replace it with an out-of-area tip. The
     * geocode reads aMap's current target, not the cameraPosition argument.
     */
    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        if (!skipCameraFinish) {
            if (searchResult?.recommend == true) {
                PoiMiddleUbt.trackClick(PoiPageClickUbtLogValues.MAP_SEARCH_MOVE_FROM_RECOMMEND_STARTING_POINT, getTrackParams(),
                    getQueryParams(), "lat" to (searchResult?.lat ?: ""),
                    "lon" to (searchResult?.lng ?: ""),
                    "POI_name" to (searchResult?.name ?: ""),
                    "POI_id" to (searchResult?.poiId ?: ""))
            }
        }
        isRefreshing = false
        view.stopRefreshAnim()
        view.showTopMsg(getTitleText())
        aMap.cameraPosition?.target?.let {
            val query = toLatLonPoint(it)
            doRegeocodeQuery(query)
        }
        // Cleared after the check above, so only the first finish skips tracking.
        skipCameraFinish = false
        cameraPosition?.run {
            vehiclePolygon?.let { polygon ->
                val isInPolygon = polygon.contains(target)
                view.onPositionInPolygon(isInPolygon)
                if (!isInPolygon) {
                    view.showTopMsg(when(searchType){
                        SearchType.START.type -> {
                            getString(R.string.poi_tips_not_in_area_on)
                        }
                        SearchType.END.type -> {
                            getString(R.string.poi_tips_not_in_area_off)
                        }
                        else -> {
                            getString(R.string.poi_tips_not_in_area)
                        }
                    })
                }
            }
        }
    }

    /**
     * 触发逆地理编码
     */
    private fun doRegeocodeQuery(latLonPoint: LatLonPoint) {
        // coroutine is a nullable receiver here; when it is null, no query runs and searchResult
        // keeps its old value.
        coroutine?.launch {
            getRegeocodeResult(latLonPoint)
        }
    }

    /**
     * Searches within 200 m by default. Any non-zero errorCode is tracked as an exposure with
     * scene "3" and ends the call, leaving the previous searchResult and shown text in place.
     */
    private suspend fun getRegeocodeResult(latLonPoint: LatLonPoint, radius: Float = 200f) {
        val result =
            PoiLbsManager.reverseGeocode(context, latLonPoint.latitude, latLonPoint.longitude, radius,"SearchAddrMapPresenterImpl")

        if (result.errorInfo?.errorCode != 0) {
            PoiMiddleUbt.trackExpose(
                PoiMiddleExposeUbtValues.HITCH_DEV_AMAP_ERROR_EXPOSE,
                getTrackParams(),
                getQueryParams(),
                "errorScene" to "3",
                "errorCode" to (result.errorInfo?.errorCode?.toString() ?: "0")
            )
            return
        }

        val regeocodeAddress = result.reGeoAddress ?: return
        val longitude = result.reGeoQuery?.point?.lng ?: 0.0
        val latitude = result.reGeoQuery?.point?.lat ?: 0.0
        // The title prefers the first nearby POI name and falls back to the formatted address. A
        // missing query point becomes 0.0.
        val title = regeocodeAddress.pois.firstOrNull()?.name ?: regeocodeAddress.formatAddress
        val address = regeocodeAddress.formatAddress
        val cityCode = regeocodeAddress.cityCode
        val adCode = regeocodeAddress.adCode
        val district = regeocodeAddress.district
        val city = if (TextUtils.isEmpty(regeocodeAddress.cityName)) {
            regeocodeAddress.district
        } else {
            regeocodeAddress.cityName
        }
        val poiId = regeocodeAddress.pois.firstOrNull()?.poiID ?: ""
        val areaName = regeocodeAddress.businessAreas.firstOrNull()?.name ?: ""
        // Inside the polygon, the name is the city text before its last '市', or the whole city if
        // there is none, or the district if that comes out empty, followed by the area name. For
        // example, city "Foo市" and area "Zone" give "FooZone". Outside the polygon, or with no
        // polygon, it is the city, or the district when the city is empty.
        val cityAreaName = vehiclePolygon?.run {
            if (this.contains(LatLng(latitude, longitude))) {
                val cityEnd = city.lastIndexOf('市')
                val prefix = city.substring(0, if (cityEnd < 0) city.length else cityEnd).ifEmpty { district }
                prefix + (areaInfo?.areaName ?: "")
            } else if (city.isNotEmpty()) {
                city
            } else {
                district
            }
        } ?: run {
            if (city.isNotEmpty()) {
                city
            } else {
                district
            }
        }
        view.showAddrMsg(cityAreaName, title, address)
        val lng = longitude.toString()
        val lat = latitude.toString()
        // Compares the configured city code with LocationManager's street value, the same test
        // initView uses to decide whether to geocode the city.
        val sameCity = poiCityInfo?.cityCode == LocationManager.getInstance().street
        val adType = getHLAdType(regeocodeAddress, false)
        // The stored item has no POI id argument, so the drop tracking below reads whatever
        // SearchResultItem holds for poiId.
        searchResult = SearchResultItem(address, title, 0, lng, lat, adCode, district, cityCode, city, null, null, sameCity, false, areaName, adType)
        PoiMiddleUbt.trackClick(PoiPageClickUbtLogValues.CLICK_PAX_SEARCH_MAP_DROP,
            getTrackParams(), getQueryParams(), "POI_lat" to (searchResult?.lat ?:""), "POI_lon" to (searchResult?.lng ?:""), "POI_name" to (searchResult?.name ?:""), "POI_id" to (searchResult?.poiId ?:""))
    }

    /**
     * Handles a forward geocode callback. Only code 1000 is acted on, and the first address is
     * used the same way as in initView's geocode branch. When no move was made, it falls back to
     * the current location.
     */
    override fun onGeocodeSearched(geocodeResult: GeocodeResult?, i: Int) {
        if (i == 1000) {
            var resultGeo = false
            geocodeResult?.geocodeAddressList?.takeIf { it.isNotEmpty() }?.run {
                val geocodeAddress = first()
                geocodeAddress?.let {
                    val lat = it.latLonPoint.latitude
                    val lon = it.latLonPoint.longitude
                    if (isCarPool) {
                        moveCameraTo(lat, lon, aMap)
                        resultGeo = true
                    } else {
                        mapPoiService?.let { mapService ->
                            mapService.moveTo(lat, lon)
                            resultGeo = true
                        }
                    }
                }
            }
            if (!resultGeo) {
                if (isCarPool) {
                    moveToCurrentLocation()
                } else {
                    refreshNearby()
                }
            }
        }
    }

    /**
     * Callback form of the reverse geocode. It builds the same result as getRegeocodeResult but
     * reads the SDK's own field names and uses getAdType instead of getHLAdType.
     */
    override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, resultId: Int) {
        if (resultId == 1000) {
            val geocodeResult = regeocodeResult ?: return
            val longitude = geocodeResult.regeocodeQuery.point.longitude
            val latitude = geocodeResult.regeocodeQuery.point.latitude
            val regeocodeAddress = geocodeResult.regeocodeAddress
            val title = regeocodeAddress.pois.firstOrNull()?.title ?: regeocodeAddress.formatAddress
            val address = regeocodeAddress.formatAddress
            val cityCode = regeocodeAddress.cityCode
            val adCode = regeocodeAddress.adCode
            val district = regeocodeAddress.district
            val city = if (TextUtils.isEmpty(regeocodeAddress.city)) {
                regeocodeAddress.district
            } else {
                regeocodeAddress.city
            }
            val poiId = regeocodeAddress.pois.firstOrNull()?.poiId ?: ""
            val areaName = regeocodeAddress.businessAreas.firstOrNull()?.name ?: ""
            val cityAreaName = vehiclePolygon?.run {
                if (this.contains(LatLng(latitude, longitude))) {
                    val cityEnd = city.lastIndexOf('市')
                    val prefix = city.substring(0, if (cityEnd < 0) city.length else cityEnd).ifEmpty { district }
                    prefix + (areaInfo?.areaName ?: "")
                } else if (city.isNotEmpty()) {
                    city
                } else {
                    district
                }
            } ?: run {
                if (city.isNotEmpty()) {
                    city
                } else {
                    district
                }
            }
            view.showAddrMsg(cityAreaName, title, address)
            val lng = longitude.toString()
            val lat = latitude.toString()
            val sameCity = poiCityInfo?.cityCode == LocationManager.getInstance().street
            val adType = getAdType(regeocodeAddress, false)
            searchResult = SearchResultItem(address, title, 0, lng, lat, adCode, district, cityCode, city, null, null, sameCity, false, areaName, adType)
            PoiMiddleUbt.trackClick(PoiPageClickUbtLogValues.CLICK_PAX_SEARCH_MAP_DROP,
                getTrackParams(), getQueryParams(), "POI_lat" to (searchResult?.lat ?:""), "POI_lon" to (searchResult?.lng ?:""), "POI_name" to (searchResult?.name ?:""), "POI_id" to (searchResult?.poiId ?:""))
        } else if (PoiMapManager.needFallbackRegeocode(resultId) && regeocodeResult != null) {
            coroutine.launch {
                val result =
                    PoiMapManager.fallbackRegeocode(regeocodeResult.regeocodeQuery.point.longitude, regeocodeResult.regeocodeQuery.point.latitude)
                onRegeocodeSearched(result, 1000)
            }
        }
        // The error exposure is sent for every code other than 1000, including the ones that just
        // started a fallback.
        if (resultId != 1000) {
            PoiMiddleUbt.trackExpose(
                PoiMiddleExposeUbtValues.HITCH_DEV_AMAP_ERROR_EXPOSE,
                getTrackParams(),
                getQueryParams(),
                "errorScene" to "3",
                "errorCode" to resultId.toString()
            )
        }
    }

    /**
     * Re-enables canAutoMove on any touch after initView turned it off for a car-pool preset
     * coordinate.
     */
    override fun onTouch(event: MotionEvent?) {
        if (!canAutoMove) {
            canAutoMove = true
        }
    }

    /**
     * Finishes as a cancel: SEARCH_CANCEL with no result, or an empty searchResult string in the
     * common-address flow. The tracking runs after finish and reports the last searchResult name
     * and its length.
     */
    override fun requestPoiSearch() {
        if (isFromCommonLike) {
            val intent = Intent()
            intent.putExtra("key.search.result", hashMapOf("searchResult" to ""))
            view.setResult(Activity.RESULT_OK, intent)
            view.finish()
        } else {
            finishWithResult(ActionType.SEARCH_CANCEL.type, null)
        }
        PoiMiddleUbt.trackClickHash(PoiPageClickUbtLogValues.CLICK_PAX_SEARCH_CANCEL_CLICK, getTrackParams(), getQueryParams(), HashMap<String, String>().apply {
            this["input_word_content"] = searchResult?.name ?: ""
            this["city_name"] = searchResult?.cityName ?: ""
            this["input_word_number"] = (searchResult?.name ?: "").length.toString()
        })
    }

    /**
     * A null action is sent as SEARCH_CANCEL. Every result carries the configured area and
     * mapSelect 1, so the caller can tell it came from the map page.
     */
    private fun finishWithResult(actionType: Int?, result: SearchResultItem?) {
        val params = SearchResultParams()
        params.action = actionType ?: ActionType.SEARCH_CANCEL.type
        params.searchResult = result
        params.areaResult = areaInfo
        params.mapSelect = 1
        val intent = Intent()
        intent.putExtra("key.search.result.params", params)
        view.setResult(Activity.RESULT_OK, intent)
        view.finish()
    }

    /**
     * Carries only the search type as a string, for example "0" when no type was configured.
     */
    override fun getQueryParams(): HashMap<String, String> {
        return HashMap<String, String>().apply {
            this["search_type"] = searchType.toString()
        }
    }

    /**
     * Confirms the chosen point. In the common-address flow every field is flattened into a string
     * map, with missing values as empty strings. Confirm tracking with ad type "5" is sent only
     * for START and END types.
     */
    override fun clearSearch() {
        if (searchResult == null) {
            return
        }
        if (isFromCommonLike) {
            val result = HashMap<String, String>().apply {
                this["address"] = searchResult?.address ?: ""
                this["name"] = searchResult?.name ?: ""
                this["lng"] = searchResult?.lng ?: ""
                this["lat"] = searchResult?.lat ?: ""
                this["adCode"] = searchResult?.adCode ?: ""
                this["cityCode"] = searchResult?.cityCode ?: ""
                this["cityName"] = searchResult?.cityName ?: ""
                this["poiId"] = searchResult?.poiId ?: ""
            }
            val intent = Intent()
            intent.putExtra("key.search.result", hashMapOf("searchResult" to result))
            view.setResult(Activity.RESULT_OK, intent)
            view.finish()
        } else {
            finishWithResult(ActionType.SEARCH_FINISH.type, searchResult)
        }
        val ubt = HashMap<String, String>()
        ubt["searchText"] = ""
        ubt["cityName"] = searchResult?.cityName ?: ""
        ubt["cityCode"] = searchResult?.cityCode ?: ""
        if (searchType == SearchType.START.type) {
            ubt["start_addressname"] = searchResult?.name ?: ""
            ubt["start_POIID"] = searchResult?.poiId ?: ""
            ubt["start_lon"] = searchResult?.lng ?: ""
            ubt["start_lat"] = searchResult?.lat ?: ""
            ubt["start_ad_type"] = "5"
            PoiMiddleUbt.trackClickHash(PoiPageClickUbtLogValues.POI_MAP_AFFIRM_CLICK, getTrackParams(), getQueryParams(), ubt)
        } else if (searchType == SearchType.END.type) {
            ubt["end_addressname"] = searchResult?.name ?: ""
            ubt["end_POIID"] = searchResult?.poiId ?: ""
            ubt["end_lon"] = searchResult?.lng ?: ""
            ubt["end_lat"] = searchResult?.lat ?: ""
            ubt["end_ad_type"] = "5"
            PoiMiddleUbt.trackClickHash(PoiPageClickUbtLogValues.POI_MAP_AFFIRM_CLICK, getTrackParams(), getQueryParams(), ubt)
        }
    }

    /**
     * Same waiting logic as refreshNearby, but it moves the AMap camera directly at zoom 17
     * instead of going through mapPoiService.
     */
    override fun moveToCurrentLocation() {
        val lastLocation = LocationManager.getInstance().lastLocation
        if (lastLocation != null) {
            moveCameraTo(lastLocation.latitude, lastLocation.longitude, aMap)
        } else {
            val failListener = object : LocationManager.OnLocationFailListener {
                override fun onLocationFail(errorCode: Int, msg: String?) {
                    LocationManager.getInstance().removeLocationFailListener(this)
                    view.onLocationFail()
                }
            }
            LocationManager.getInstance().addLocationChangedListener(object : LocationSource.OnLocationChangedListener {
                override fun onLocationChanged(location: Location) {
                    LocationManager.getInstance().removeLocationChangedListener(this)
                    LocationManager.getInstance().removeLocationFailListener(failListener)
                    moveCameraTo(location.latitude, location.longitude, aMap)
                }
            })
            LocationManager.getInstance().addLocationFailListener(failListener)
        }
    }

    /**
     * The parent cleanup runs first, then the MapManager created in loadData is released; it is
     * null if loadData never ran.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapManager?.destroy()
    }

    /**
     * Tracked as a city-input click. Outside the common-address flow, SEARCH_CITY_AREA is returned
     * only when a polygon exists, searchType is not 2 and the camera target lies inside it. Every
     * other case returns SEARCH_CITY.
     */
    override fun onMapMoveFinished() {
        PoiMiddleUbt.trackClickHash(PoiPageClickUbtLogValues.CLICK_CITY_INPUT_CLICK, getTrackParams(), getQueryParams(), HashMap())
        if (isFromCommonLike) {
            val intent = Intent()
            intent.putExtra("key.search.result", hashMapOf("searchResult" to hashMapOf("firstShowCity" to "1")))
            view.setResult(Activity.RESULT_OK, intent)
            view.finish()
        } else {
            vehiclePolygon?.let {
                val isInArea = it.contains(aMap.cameraPosition.target)
                if (2 == searchType) {
                    finishWithResult(ActionType.SEARCH_CITY.type, searchResult)
                } else {
                    if (isInArea) {
                        finishWithResult(ActionType.SEARCH_CITY_AREA.type, searchResult)
                    } else {
                        finishWithResult(ActionType.SEARCH_CITY.type, searchResult)
                    }
                }
            } ?: run {
                finishWithResult(ActionType.SEARCH_CITY.type, searchResult)
            }
        }
    }
}
