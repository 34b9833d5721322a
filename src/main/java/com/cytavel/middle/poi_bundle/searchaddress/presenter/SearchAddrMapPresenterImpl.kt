/*
 * Lets the user pick an address by panning a map, then returns it to the caller. startSearch must
 * run before initData, because initViewState reads the search type, history and city that
 * startSearch stores. initData picks the first camera target. After that, each time the camera
 * settles, the map center is reverse-geocoded on a coroutine. That result replaces the shared
 * searchResult and the address on screen. Every exit (confirm, cancel, address, city) goes through
 * finishWithResult, which puts searchResult into the activity result and closes the screen.
 */
package com.cytavel.middle.poi_bundle.searchaddress.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.view.MotionEvent
import cn.com.zrent.app.R
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.MapManager
import com.cytavel.mapbundle.remote.IMapExecute
import com.cytavel.middle.poi_bundle.PoiLbsManager
import com.cytavel.middle.poi_bundle.manager.PoiMapManager
import com.cytavel.middle.poi_bundle.searchaddress.model.ActionType
import com.cytavel.middle.poi_bundle.searchaddress.model.CityInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultParams
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType
import com.cytavel.middle.poi_bundle.ubt.PoiMiddleExposeUbtValues
import com.cytavel.middle.poi_bundle.ubt.PoiMiddleUbt
import com.cytavel.middle.poi_bundle.ubt.PoiPageClickUbtLogValues
import com.cytavel.middle.poi_bundle.utils.addressType
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.launch
import java.util.HashMap

class SearchAddrMapPresenterImpl(mContext: Context, var view: SearchAddrMapPresenter.View,
    var aMap: AMap) :
  AbstractMustLoginPresenter(mContext, view), SearchAddrMapPresenter, IMapExecute.OnMapExecuteCameraListener, AMap.OnCameraChangeListener,
  GeocodeSearch.OnGeocodeSearchListener, AMap.OnMapTouchListener {

  private var searchResult: SearchResultItem? = null // 该item表示地图点击选点或者中心点的位置
  /**
   * Created in initData and destroyed in onDestroy; it is null until initData runs.
   */
  private var mapManager: MapManager? = null
  /**
   * Set on the first onCameraChange of a gesture and cleared when the camera settles, so
   * startRefreshAnim runs once per move rather than on every frame.
   */
  private var refreshAnimRunning = false
  /**
   * Set by startSearch. It selects the hint and button texts and is sent as search_type with every
   * tracking event.
   */
  private var searchType = 0
  private var searchHisInfo: SearchHisInfo? = null
  private var curCity: CityInfo? = null
  private var baseUbtParams: Map<String, String>? = null

  /**
   * Built on first use; it serves only the forward city lookup in initViewState.
   */
  private val geocoderSearch by lazy { GeocodeSearch(context) }

  /**
   * True until the first camera settle, so the move that opens the screen does not log the
   * move-from-recommended event.
   */
  private var ignoreCameraFinish = true
  private var userTouched = true

  /**
   * Raised by each reverse-geocode request; a reply is kept only if no newer request started while
   * it was pending.
   */
  private var regeoSeq = 0
  /**
   * Kept so that onCameraIdle, either listener and onDestroy can unregister from the shared
   * LocationManager.
   */
  private var locationChangedListener: LocationSource.OnLocationChangedListener? = null
  private var locationFailListener: LocationManager.OnLocationFailListener? = null

  /**
   * Does nothing for a field that is already null, so it can run repeatedly.
   */
  private fun removeLocationListeners() {
    locationChangedListener?.let { LocationManager.getInstance().removeLocationChangedListener(it) }
    locationFailListener?.let { LocationManager.getInstance().removeLocationFailListener(it) }
    locationChangedListener = null
    locationFailListener = null
  }

  /**
   * Start and end types get their own labels, and every other type gets the generic select label.
   */
  private val confirmButtonText: String get() = when(searchType) {
    SearchType.START.type -> getString(R.string.poi_confirm_from_where_new)
    SearchType.END.type -> getString(R.string.poi_confirm_to_where_new)
    else -> getString(R.string.poi_confirm_select)
  }

  /**
   * Types not listed here get an empty hint.
   */
  private val hintText: String get() = when(searchType) {
    SearchType.START.type -> getString(R.string.poi_to_hint_from_where)
    SearchType.END.type -> getString(R.string.poi_to_tips_to_where)
    SearchType.HOME.type -> getString(R.string.poi_input_home_address)
    SearchType.COMPANY.type -> getString(R.string.poi_input_company_address)
    SearchType.EXPRESS_START.type -> getString(R.string.poi_start_address)
    SearchType.EXPRESS_END.type -> getString(R.string.poi_end_address)
    else -> ""
  }

  /**
   * Chooses the first camera target: the history point, else the current city, else the device
   * location.
   */
  private fun initViewState() {
    view.onTopBobbleShow(isFromOrToType())
    view.onInitText(hintText, confirmButtonText)
    view.showTopMsg(hintText)
    val searchHisInfo = searchHisInfo
    // A zero latitude or longitude counts as no stored point. For example, lat 31.2 with lng 0.0
    // falls through to the city branch.
    if (searchHisInfo != null && searchHisInfo.lat != 0.0 && searchHisInfo.lng != 0.0) {
      userTouched = false
      moveCameraToLatLng(searchHisInfo.lat, searchHisInfo.lng, aMap)
    } else if (curCity != null && LocationManager.getInstance().street != curCity?.cityCode){
      geocoderSearch.getFromLocationNameAsyn(GeocodeQuery(curCity?.cityName, curCity?.cityCode))
    } else {
      onCameraIdle()
    }
  }

  /**
   * Returns a new copy, so callers can add keys without touching the stored map; it is empty when
   * startSearch got null.
   */
  override fun getBaseUbtParams(): HashMap<String, String> {
    val params = HashMap<String, String>()
    baseUbtParams?.forEach {
      params[it.key] = it.value
    }
    return params
  }

  private fun moveCamera2Pos(latLng: LatLng?, aMap: AMap?, level: Float) {
    if (latLng != null && aMap != null) {
      // Animates over 800 ms. If the animation is cancelled, for instance by another camera move,
      // onCancel jumps straight to the target so the camera still lands there.
      aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, level), 800,
          object : AMap.CancelableCallback {
            override fun onFinish() {
            }

            override fun onCancel() {
              aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, level))
            }
          })
    }
  }

  /**
   * Every programmatic move in this presenter uses zoom 17.
   */
  private fun moveCameraToLatLng(lat: Double, lng: Double, aMap: AMap) {
    moveCamera2Pos(LatLng(lat, lng), aMap, 17f)
  }

  override fun stopLocation() {

    PoiMiddleUbt.trackClickHash(
        PoiPageClickUbtLogValues.CLICK_ADDRESS_INPUT_CLICK,
        getBaseUbtParams(), getUbtParams(), HashMap()
    )

    // Sends SEARCH_ADDRESS with the current item, which is null if no reverse geocode has
    // succeeded yet.
    finishWithResult(ActionType.SEARCH_ADDRESS.type, searchResult)
  }

  /**
   * initViewState runs before the geocode listener is attached here.
   */
  override fun initData() {
    mapManager = MapManager(context, aMap, true)
    aMap.setOnCameraChangeListener(this)
    aMap.setOnMapTouchListener(this)
    aMap.setLocationSource(null)
    initViewState()

    geocoderSearch.setOnGeocodeSearchListener(this)
  }

  override fun startSearch(searchType: Int, searchHisInfo: SearchHisInfo?, curCity: CityInfo?,
      baseUbtParams: Map<String, String>?) {
    this.searchType = searchType
    this.searchHisInfo = searchHisInfo
    this.curCity = curCity
    this.baseUbtParams = baseUbtParams
  }

  /**
   * Called many times while the camera moves; the refreshAnimRunning guard keeps the animation
   * from restarting.
   */
  override fun onCameraChange(cameraPosition: CameraPosition?) {
    if (!refreshAnimRunning) {
      refreshAnimRunning = true
      view.startRefreshAnim()
    }
    // While moving, businessType 1 shows the select-start tip instead of the hint;
    // onCameraChangeFinish restores the hint.
    if(view.businessType == 1) {
      val name = getString(R.string.poi_tips_select_start_addr)
      view.showTopMsg(name)
    } else {
      view.showTopMsg(hintText)
    }
  }

  override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
    if (!ignoreCameraFinish && searchResult?.recommend == true) {
      PoiMiddleUbt.trackClick(
        PoiPageClickUbtLogValues.MAP_SEARCH_MOVE_FROM_RECOMMEND_STARTING_POINT,
        getBaseUbtParams(),
        getUbtParams(),
        "lat" to (searchResult?.lat ?: ""),
        "lon" to (searchResult?.lng ?: ""),
        "POI_name" to (searchResult?.name ?: ""),
        "POI_id" to (searchResult?.poiId ?: "")
      )
    }
    refreshAnimRunning = false
    view.stopRefreshAnim()
    view.showTopMsg(hintText)

    // Each settle reverse-geocodes the new center, and getRegeocodeResult then overwrites
    // searchResult and the shown address.
    if (aMap.cameraPosition != null) {
      val center = aMap.cameraPosition.target
      doRegeocodeQuery(toLatLonPoint(center))
    }
    ignoreCameraFinish = false
  }

  /**
   * Removing the listeners stops a late location fix from moving the camera after the screen is
   * gone.
   */
  override fun onDestroy() {
    super.onDestroy()
    removeLocationListeners()
    mapManager?.destroy()
  }

  /**
   * Only the success code is handled; any other code leaves the camera where it is.
   */
  override fun onGeocodeSearched(result: GeocodeResult?, resultID: Int) {
    if (resultID == AMapException.CODE_AMAP_SUCCESS) {
      // Uses the first match. An empty list falls back to the device location through
      // onCameraIdle.
      val address = result?.geocodeAddressList?.firstOrNull()
      if (address != null) {
        moveCameraToLatLng(address.latLonPoint.latitude, address.latLonPoint.longitude, aMap)
      } else {
        onCameraIdle()
      }
    }
  }

  /**
   * On success, builds searchResult and the address line from the AMap reply. On a code that
   * PoiMapManager.isSuccessCode accepts, it retries once with converted coordinates.
   */
  override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
      if (result != null) {
        val latitude = result.regeocodeQuery.point.latitude
        val longitude = result.regeocodeQuery.point.longitude
        // Prefers the nearest POI title and falls back to the formatted address.
        val addrName = result.regeocodeAddress.pois.firstOrNull()?.title
            ?: result.regeocodeAddress.formatAddress
        val addr = result.regeocodeAddress.formatAddress
        val areCode = result.regeocodeAddress.cityCode
        val adCode = result.regeocodeAddress.adCode
        val district = result.regeocodeAddress.district
        val cityName = result.regeocodeAddress.city
        val poiId = result.regeocodeAddress.pois.firstOrNull()?.poiId ?: ""
        val city = result.regeocodeAddress.businessAreas.firstOrNull()?.name ?: ""
        // When the city name is empty, the district is shown in its place.
        view.showAddrMsg(if (cityName.isNotEmpty()) cityName else district, addrName, addr)
        // isTheSameCity compares curCity's code with LocationManager's street; with no curCity it
        // is true only when street is also null.
        searchResult = SearchResultItem(addr, addrName, 0,
                longitude.toString(), latitude.toString(), adCode,
                district, areCode, cityName, poiId = poiId,
                isTheSameCity = curCity?.cityCode == LocationManager.getInstance().street,
                recommend = false,
                area = city,
                addressType = result.regeocodeAddress.addressType(false)
        )
        PoiMiddleUbt.trackClick(
            PoiPageClickUbtLogValues.CLICK_PAX_SEARCH_MAP_DROP,
            getBaseUbtParams(),
            getUbtParams(),
            "POI_lat" to (searchResult?.lat ?: ""),
            "POI_lon" to (searchResult?.lng ?: ""),
            "POI_name" to (searchResult?.name ?: ""),
            "POI_id" to (searchResult?.poiId ?: "")
        )
      }
    } else if (PoiMapManager.isSuccessCode(rCode)) {
      // 对该坐标重新逆地理编码
      result?.let { regeocode ->
        coroutine.launch {
          // Converts the query point and passes the result back into this method as a success,
          // reusing the branch above.
          val lng = regeocode.regeocodeQuery.point.longitude
          val lat = regeocode.regeocodeQuery.point.latitude
          val queryWgs84Result = PoiMapManager.convertCoordinate(lng, lat)
          onRegeocodeSearched(queryWgs84Result, AMapException.CODE_AMAP_SUCCESS)
        }
      }
    }
    // Every non-success code is tracked, including one that also took the retry path.
    if (rCode != AMapException.CODE_AMAP_SUCCESS) {
      PoiMiddleUbt.trackExpose(
        PoiMiddleExposeUbtValues.HITCH_DEV_AMAP_ERROR_EXPOSE,
        getBaseUbtParams(),
        getUbtParams(),
        "errorScene" to "3",
        "errorCode" to rCode.toString()
      )
    }
  }

  /**
   * Only ever sets userTouched to true; later touches change nothing.
   */
  override fun onTouch(event: MotionEvent?) {
    if (!userTouched) {
      userTouched = true
    }
  }

  /**
   * Finishes with SEARCH_CANCEL first. The tracking below still reads searchResult, which
   * finishing does not clear.
   */
  override fun requestLocation() {

    finishWithResult(ActionType.SEARCH_CANCEL.type, null)

    PoiMiddleUbt.trackClickHash(
        PoiPageClickUbtLogValues.CLICK_PAX_SEARCH_CANCEL_CLICK,
        getBaseUbtParams(), getUbtParams(),
        HashMap<String, String>().apply {
          val poiName = searchResult?.name ?: ""
          val cityName = searchResult?.cityName ?: ""

          this["input_word_content"] = poiName
          this["city_name"] = cityName
          // The character count of the POI name: 4 for a four-letter name, 0 when nothing has
          // resolved.
          this["input_word_number"] = poiName.length.toString()
        }
    )
  }

  /**
   * Builds a new map on each call, holding only search_type.
   */
  override fun getUbtParams(): HashMap<String, String> = HashMap<String, String>().apply {
    put("search_type", searchType.toString())
  }

  private fun isFromOrToType(): Boolean =
    searchType == SearchType.START.type || searchType == SearchType.END.type

  /**
   * Does nothing until a reverse geocode has set searchResult, so confirming never returns a null
   * item.
   */
  override fun refreshMap() {

    if (searchResult == null) {
      return
    }

    finishWithResult(ActionType.SEARCH_FINISH.type, searchResult)

    PoiMiddleUbt.trackClickHash(PoiPageClickUbtLogValues.CLICK_PAX_SEARCH_CONFIRM_CLICK,
        getBaseUbtParams(), getUbtParams(), HashMap<String, String>().apply {
      this["POI_name"] = searchResult?.name ?: ""
      this["POI_id"] = searchResult?.poiId ?: ""
      this["POI_lon"] = searchResult?.lng ?: ""
      this["POI_lat"] = searchResult?.lat ?: ""

      // LocationManager's regeocodeDistrict as JSON, or an empty string when toJson gives null.
      val gpsDistrict = JsonUtils.toJson(LocationManager.getInstance().regeocodeDistrict)
      this["GPS_address"] = gpsDistrict ?: ""

      this["user_search_type"] = "3"
      this["now_recommend_point"] = ""
    })


  }

  /**
   * Every exit goes through here. The result code is always RESULT_OK, even for a cancel; the
   * action field tells the caller what happened.
   */
  private fun finishWithResult(action: Int?, searchResult: SearchResultItem?) {

    val result: SearchResultParams = SearchResultParams()

    // A null action is sent as SEARCH_CANCEL.
    result.action = action ?: ActionType.SEARCH_CANCEL.type
    result.searchResult = searchResult

    view.setResult(
        Activity.RESULT_OK,
        Intent().apply { putExtra("key.search.result.params", result) }
    )
    view.finish()
  }

  /**
   * Moves to the last known location at zoom 17. Without one, it waits for the next location
   * update or failure. Whichever listener fires first removes both.
   */
  override fun onCameraIdle() {
    val lastLocation = LocationManager.getInstance().lastLocation
    if (lastLocation != null) {
      moveCameraToLatLng(lastLocation.latitude, lastLocation.longitude, aMap)
    } else {
      // Clearing first stops repeated calls from leaving older listeners registered alongside the
      // new ones.
      removeLocationListeners()
      locationChangedListener = object : LocationSource.OnLocationChangedListener {
        override fun onLocationChanged(location: Location) {
          removeLocationListeners()
          moveCameraToLatLng(location.latitude, location.longitude, aMap)
        }
      }.also { LocationManager.getInstance().addLocationChangedListener(it) }
      locationFailListener = object : LocationManager.OnLocationFailListener {
        override fun onLocationFail(errorCode: Int, msg: String?) {
          removeLocationListeners()
          view.onLocationFail()
        }
      }.also { LocationManager.getInstance().addLocationFailListener(it) }
    }
  }

  /**
   * Launched without waiting, and skipped when coroutine is null. Ordering between overlapping
   * calls is handled by regeoSeq.
   */
  private fun doRegeocodeQuery(latLonPoint: LatLonPoint) {
    coroutine?.launch {
      getRegeocodeResult(latLonPoint)
    }

  }

  /**
   * Returns SEARCH_CITY together with the current item.
   */
  override fun clearHistory() {
    PoiMiddleUbt.trackClickHash(PoiPageClickUbtLogValues.CLICK_CITY_INPUT_CLICK,
        getBaseUbtParams(), getUbtParams(), HashMap()
    )
    finishWithResult(ActionType.SEARCH_CITY.type, searchResult)
  }

  private fun toLatLonPoint(latLng: LatLng): LatLonPoint {
    return LatLonPoint(latLng.latitude, latLng.longitude)
  }

  /**
   * Reverse-geocodes within a 200 m radius by default and stores the outcome the same way
   * onRegeocodeSearched does.
   */
  private suspend fun getRegeocodeResult(latLonPoint: LatLonPoint, radius: Float = 200f) {
    val latitude = latLonPoint.latitude
    val longitude = latLonPoint.longitude
    // Example: a pan to A takes seq 1 and a pan to B takes seq 2. When A's reply arrives, 1 no
    // longer equals 2, so it is dropped and only B's result is shown.
    val seq = ++regeoSeq
    val result = PoiLbsManager.instance.reverseGeocode(context, latitude, longitude, radius, "SearchAddrMapPresenterImpl")
    if (seq != regeoSeq) return
    // A missing errorInfo gives null, which also differs from 0. It is therefore treated as an
    // error and tracked with code 0.
    if (result.errorInfo?.errorCode != 0) {
      PoiMiddleUbt.trackExpose(
        PoiMiddleExposeUbtValues.HITCH_DEV_AMAP_ERROR_EXPOSE,
        getBaseUbtParams(),
        getUbtParams(),
        "errorScene" to "3",
        "errorCode" to (result.errorInfo?.errorCode ?: 0).toString()
      )
      return
    }
    val reGeoAddress = result.reGeoAddress ?: return
    // A missing query point gives 0.0 for that coordinate.
    val lat = result.reGeoQuery?.point?.lat ?: 0.0
    val lng = result.reGeoQuery?.point?.lng ?: 0.0
    val addrName = reGeoAddress.pois.firstOrNull()?.name ?: reGeoAddress.formatAddress
    val addr = reGeoAddress.formatAddress
    val areCode = reGeoAddress.cityCode
    val adCode = reGeoAddress.adCode
    val district = reGeoAddress.district
    val cityName = reGeoAddress.cityName
    val poiId = reGeoAddress.pois.firstOrNull()?.poiID ?: ""
    // The first business area name goes into the item's area field, or an empty string when there
    // is none.
    val businessArea = reGeoAddress.businessAreas.firstOrNull()?.name ?: ""
    view.showAddrMsg(if (cityName.isNotEmpty()) cityName else district, addrName, addr)
    searchResult = SearchResultItem(addr, addrName, 0,
            lng.toString(), lat.toString(), adCode,
            district, areCode, cityName, poiId = poiId,
            isTheSameCity = curCity?.cityCode == LocationManager.getInstance().street,
            recommend = false,
            area = businessArea,
            addressType = reGeoAddress.addressType(false))
    PoiMiddleUbt.trackClick(
      PoiPageClickUbtLogValues.CLICK_PAX_SEARCH_MAP_DROP,
      getBaseUbtParams(),
      getUbtParams(),
      "POI_lat" to (searchResult?.lat ?: ""),
      "POI_lon" to (searchResult?.lng ?: ""),
      "POI_name" to (searchResult?.name ?: ""),
      "POI_id" to (searchResult?.poiId ?: "")
    )
  }
}
