/*
 * Wraps the AMap location SDK: starts continuous or single-shot requests, keeps the most recent
 * valid fix, and sends results to several listener lists. The one-shot request paths each build a
 * client with its own anonymous callback, which stops and removes that client after the first
 * result. The class's own onLocationChanged forwards each update to option, map and failure
 * listeners. Every accepted fix goes through updateLastLocation, which caches it and persists
 * address fields. The address getters read those fields back when no fix is cached, but only after
 * initLastCityPrefs has been called. Timing and usability figures gathered along the way are
 * handed to HLAMapUbtUtils by reportUbt.
 */
package com.cytavel.map.location.amap.impl

import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.location.CoordinateConverter
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.LatLng
import com.cytavel.atlas.application.AmapLocationPrivacy
import com.cytavel.map.location.amap.base.HLAmapLocationFactory
import com.cytavel.map.location.amap.base.HLLocationDataSource
import com.cytavel.map.location.amap.inter.HLAmapLocationListener
import com.cytavel.map.location.amap.inter.HLAmapOnLocationFailListener
import com.cytavel.map.location.amap.inter.HLAmapOnNeedOpenWifiListener
import com.cytavel.map.location.amap.inter.HLAmapOptionLocationListener
import com.cytavel.map.location.amap.inter.LocationListener
import com.cytavel.map.location.amap.model.HLAmapLocationType
import com.cytavel.map.location.amap.utils.HLAMapUbtUtils
import com.cytavel.map.location.amap.utils.HLAmapBackgroundLocationManager
import com.cytavel.map.location.amap.utils.HLAmapLocationConsumeTimeUtil
import com.cytavel.map.location.amap.utils.HLAmapLocationDataStoreManager
import com.cytavel.map.location.amap.utils.HLAmapLocationManagerUtil
import com.cytavel.map.location.correction.HLMLCPositionUpdate

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors
import java.util.concurrent.ThreadLocalRandom
import java.util.concurrent.ThreadPoolExecutor

/**
 * Holds the last accepted fix, the listener lists and the timing counters shared by every request
 * path; the copy-on-write collections let callbacks iterate while listeners are added or removed.
 */
class HLAmapLocationManagerImpl : AMapLocationListener {

    companion object {
        private const val LOG_TAG = "HLAmapLocationManager"

        /**
         * Serves both as the SDK request interval and as the lower bound of each option listener's
         * throttle cycle in onLocationChanged.
         */
        private const val DEFAULT_UPDATE_INTERVAL = 1000L
    }

    /**
     * Created on demand by startContinuousLocation; it receives results from the continuous-start
     * callback and successful fixes from onLocationChanged.
     */
    var onceListener: HLAmapLocationListener? = null
    var locationPermissionGranted: Boolean = false
    private val changedListeners: MutableList<LocationSource.OnLocationChangedListener> =
        CopyOnWriteArrayList()
    private val optionListeners = CopyOnWriteArrayList<HLAmapOptionLocationListener>()
    /**
     * Latches true on the first accepted fix whose accuracy is neither 0 nor 100; nothing in this
     * class resets it.
     */
    var accurateFixReceived = false
    private val wifiListeners: MutableList<HLAmapOnNeedOpenWifiListener> = CopyOnWriteArrayList()
    /**
     * Stays null until the first addLocationFailListener call, so notifyLocationFail does nothing
     * before any listener has been added.
     */
    private var failListeners: MutableList<HLAmapOnLocationFailListener>? = null
    /**
     * Along with the next three timestamps, this is passed unchanged to HLAMapUbtUtils by
     * reportUbt.
     */
    var firstLocationTime = 0L
    var startTime = 0L
    var ubtLocationTime = 0L
    var lastOnceTime = 0L
    var appContext : Context? = null

    /**
     * Only the single-shot option reads this, so setMockEnable does not affect startLocating.
     */
    private var mockEnable = true

    /**
     * Collects each non-null scene passed to startOnceLocationWithScene once its callback fires;
     * being a set, repeated scenes are kept once.
     */
    private val businessScenes: MutableSet<String> = CopyOnWriteArraySet()

    private var lastLocation: AMapLocation? = null
    /**
     * Starts at construction time and is restamped by updateLastLocation just before
     * saveLocationData reads it.
     */
    private var lastUpdateTime = System.currentTimeMillis()

    /**
     * Maps a random per-request key to the request's elapsedRealtime start, so the callback can
     * report how long that request took.
     */
    private val onceStartTimes = ConcurrentHashMap<Int, Long>()

    private var cityPrefs: SharedPreferences? = null

    var createTime : Long = System.currentTimeMillis()

    private var handler : Handler? = null
    private var executor: ThreadPoolExecutor? = null

    /**
     * Handler() binds to the constructing thread's Looper, so the object must be built on a thread
     * that has one. At 300 ms it initialises the util with appContext if that is set by then, and
     * at 10 s it sends one usability report.
     */
    init {
        handler = Handler()
        handler?.postDelayed({
            appContext?.let { HLAmapLocationManagerUtil.initContext(it) }
        }, 300)

        handler?.postDelayed({
            reportUbt()
        }, 10000)

        createTime = System.currentTimeMillis()
        executor = Executors.newCachedThreadPool() as ThreadPoolExecutor
    }

    /**
     * 启动定位
     */
    fun startLocating(context: Context?) {
        // Runs even for a null context; the assignment below keeps the application context rather
        // than an Activity.
        HLAmapLocationManagerUtil.initContext(context)
        if (context != null) {
            appContext = context.applicationContext
        }

        // Without permission the call ends silently. A null context skips this check, but the
        // dereference below still needs it to be non-null.
        if (context != null && !HLAmapLocationManagerUtil.hasLocationPermission(context)) return

        appContext = context?.applicationContext

        updateWifiState(context!!)

        try {
            // 在主线程时切到线程池发起定位
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                executor?.let {
                    AmapLocationPrivacy.runOnExecutor(it) { startContinuousLocation(context) }
                }
            } else {
                startContinuousLocation(context)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Read after the request has been dispatched; reportUbt uses this value.
        locationPermissionGranted = HLAmapLocationManagerUtil.checkLocationPermission(context)
    }

    private fun startContinuousLocation(context: Context) {
        val amapLocationFactory = HLAmapLocationFactory

        val locationClient = amapLocationFactory.createClient(context.applicationContext)

        // Runs before the null-client check, so the background manager gets the context even when
        // no client is created.
        HLAmapBackgroundLocationManager.setAppContext(context)

        // Returns silently here, unlike the single-shot path, which reports code -4 to its
        // listener.
        if (locationClient == null) return

        // 创建定位参数
        val locationOption = amapLocationFactory.createLocationOption(DEFAULT_UPDATE_INTERVAL)
        locationOption.isLocationCacheEnable = true
        locationOption.isNeedAddress = true

        // The random key ties this request to its start time in onceStartTimes.
        val random = ThreadLocalRandom.current().nextInt()
        onceStartTimes[random] = SystemClock.elapsedRealtime()

        if (onceListener == null) {
            onceListener = HLAmapLocationListener(HLAmapLocationType.ONCE, "HLApp")
        }

        // Behaves as a one-shot callback: whatever arrives, the client is stopped and removed at
        // the end. Null or failed results start startLocating again while retryCount is below 3.
        // retryCount is a field shared by all requests, so at most three such retries happen
        // across calls, not per request.
        val amapLocationListener =  object :AMapLocationListener {
            override fun onLocationChanged(value: AMapLocation?) {
                if (value == null) {
                    // 尝试重试
                    if (retryCount < 3) {
                        retryCount++
                        startLocating(appContext)
                    }
                    // 单次情况 停止后移除
                    AmapLocationPrivacy.stopTracking(locationClient)
                    AmapLocationPrivacy.removeClient(locationClient)
                    return
                }

                // Results with error code 12 are not reported as request duration.
                if (value.errorCode != 12) {
                    HLAmapLocationConsumeTimeUtil
                        .reportLocation(onceStartTimes[random]!!, value)
                }
                // Reports at most once, and only after updateWifiState has set started;
                // ubtReported takes the value returned by the util.
                if (!ubtReported && started) {
                    ubtReported = HLAMapUbtUtils
                        .reportLocationInfo(value.errorCode == 0, started, firstStartTime)
                }

                // On success the listener is told first and the cache is updated after; the
                // single-shot path does these in the reverse order.
                if (value.errorCode == AMapLocation.ERROR_CODE_SUCCESS) {
                    onceListener?.onLocationSuccess(value)
                    updateLastLocation(value)
                } else {
                    onceListener?.onLocationFail(value.errorCode, value.errorInfo)
                    lastErrorCode = value.errorCode
                    if (retryCount < 3) {
                        retryCount++
                        startLocating(appContext)
                    }
                }
                // 单次情况 停止后移除
                AmapLocationPrivacy.stopTracking(locationClient)
                AmapLocationPrivacy.removeClient(locationClient)

            }

        }

        // The callback is registered, then the option is applied, and only then is the client
        // resumed.
        AmapLocationPrivacy.requestLocation(locationClient, amapLocationListener)

        // 先设置参数再启动定位
        locationClient.setLocationOption(locationOption)
        AmapLocationPrivacy.resumeClient(locationClient)

        // Marks when the request was issued, not when a fix arrived.
        lastOnceTime = System.currentTimeMillis()
    }

    /**
     * Same as the scene variant with no scene recorded.
     */
    fun startOnceLocation(context: Context?, listener: LocationListener?) {
        this.startOnceLocationWithScene(context, listener, null)
    }

    /**
     * Error codes are reported only to the given listener: -2 no permission, -999 background flag
     * "0", -3 null context, -4 no client, -1 null result, otherwise the SDK's code. Each also sets
     * lastErrorCode.
     */
    fun startOnceLocationWithScene(
        context: Context?,
        listener: LocationListener?,
        businessScene: String?,
    ) {
        if (context != null && !HLAmapLocationManagerUtil.hasLocationPermission(context)) {
            listener?.onLocationFail(-2, "无定位权限")
            lastErrorCode = -2
            return
        }

        val backgroundFlag = HLAmapBackgroundLocationManager.getBackgroundFlag()

        // This case does not return, so the listener can receive -999 and then a real result from
        // the same call.
        if (backgroundFlag == "0") {
            listener?.onLocationFail(-999, "无后台定位权限")
            lastErrorCode = -999
        }

        // Because the permission check above is skipped for a null context, a null context always
        // ends here with -3.
        if (context == null) {
            listener?.onLocationFail(-3, "context be not null")
            lastErrorCode = -3
            return
        }

        // Marks the manager as used.
        idle = false

        HLAmapLocationManagerUtil.initContext(context)
        val amapLocationFactory = HLAmapLocationFactory

        val locationClient = amapLocationFactory.createClient(context)
        if (locationClient == null) {
            listener?.onLocationFail(
                -4,
                "定位初始化失败，请检查合规是否设置成功"
            )
            lastErrorCode = -4
            return
        }

        // 创建定位参数
        val locationOption = amapLocationFactory.createLocationOption(DEFAULT_UPDATE_INTERVAL)

        // Asks for a single fix, allowing a cached one, and does not wait for the latest result.
        locationOption.isOnceLocation = true
        locationOption.isOnceLocationLatest = false
        locationOption.isLocationCacheEnable = true

        locationOption.isMockEnable = mockEnable

        val random = ThreadLocalRandom.current().nextInt()
        onceStartTimes[random] = SystemClock.elapsedRealtime()

        val amapLocationListener = object:AMapLocationListener {
            override fun onLocationChanged(value: AMapLocation?) {
                // The scene is recorded when the callback fires, whether it brings success or
                // failure.
                if (businessScene != null) {
                    businessScenes.add(businessScene)
                }

                if (value == null) {
                    listener?.onLocationFail( -1, "AMapLocation is null")
                    lastErrorCode = -1

                    // 单次情况 停止后移除
                    AmapLocationPrivacy.stopTracking(locationClient)
                    AmapLocationPrivacy.removeClient(locationClient)
                    return
                }

                // Same exclusion of error code 12 as in the continuous-start callback; the key is
                // always present because it is stored before this listener is built.
                if (value.errorCode != 12) {
                    HLAmapLocationConsumeTimeUtil
                        .reportLocation(onceStartTimes[random]!!, value)
                }

                if (value.errorCode == AMapLocation.ERROR_CODE_SUCCESS) {
                    updateLastLocation(value)
                    listener?.onLocationSuccess(value)
                } else {
                    listener?.onLocationFail(value.errorCode, value.errorInfo)
                    lastErrorCode = value.errorCode
                }

                // 单次情况 停止后移除
                AmapLocationPrivacy.stopTracking(locationClient)
                AmapLocationPrivacy.removeClient(locationClient)
            }

        }

        AmapLocationPrivacy.requestSingleLocation(locationClient, amapLocationListener)

        // 先设置参数再启动定位
        locationClient.setLocationOption(locationOption)

        // Any tracking on this client is stopped before it is resumed with the new option.
        AmapLocationPrivacy.stopTracking(locationClient)
        AmapLocationPrivacy.resumeClient(locationClient)

        // 埋点当中的起始时间
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }

    }

    fun setMockEnable(enable: Boolean) {
        mockEnable = enable
    }

    fun addLocationChangedListener(listener: LocationSource.OnLocationChangedListener?) {
        if (listener == null) {
            return
        }
        Log.i("onLocationChanged", "addLocationChangedListener:" + listener.javaClass.name)
        // contains() prevents duplicates, so a map layer that registers twice is called once per
        // fix.
        if (!changedListeners.contains(listener)) {
            changedListeners.add(listener)
        }
    }

    fun removeLocationChangedListener(listener: LocationSource.OnLocationChangedListener?) {
        if (listener == null) return
        changedListeners.remove(listener)
    }

    fun addLocationFailListener(listener: HLAmapOnLocationFailListener?) {
        if (listener == null) {
            return
        }
        // The list is created on first use.
        if (failListeners == null) {
            failListeners = CopyOnWriteArrayList()
        }
        failListeners?.let {
            if (!it.contains(listener)) {
                it.add(listener)
            }
        }
    }

    fun removeLocationFailListener(listener: HLAmapOnLocationFailListener?) {
        if (listener == null) {
            return
        }
        if (failListeners == null || failListeners!!.isEmpty()) {
            return
        }
        failListeners!!.remove(listener)
    }

    /**
     * The try wraps the entire loop, so a listener that throws ends delivery for the listeners
     * after it, and the exception is dropped.
     */
    fun notifyLocationFail(errorCode: Int, errorInfo: String?) {
        try {
            if (failListeners == null) {
                return
            }
            for (listener in failListeners!!) {
                listener.onLocationFail(errorCode, errorInfo)
            }
        } catch (ignored: Exception) {
        }
    }

    fun getLastLocation(): AMapLocation? {
        return lastLocation
    }

    /**
     * Returns (0, 0) when no fix is cached, or when the util asks for a coverage check and the fix
     * lies outside AMap data coverage; otherwise it returns the cached coordinates.
     */
    fun getLatLng(): LatLng {
        val checkLocationView = HLAmapLocationManagerUtil.needCoverageCheck(lastLocation)

        if (checkLocationView && !this.isInAMapCoverage(lastLocation)) {
            return LatLng(0.0, 0.0)
        }

        return LatLng(
            if (lastLocation != null) lastLocation!!.latitude else 0.0,
            if (lastLocation != null) lastLocation!!.longitude else 0.0
        )
    }

    private var firstFix = true

    private val lastListenerTimes: MutableMap<String?, Long?> =
        HashMap<String?, Long?>()

    private var wifiState: Int = -1

    @Transient
    private var idle = true

    /**
     * A null location counts as outside coverage. AMapLocation is a Location, so the cached fix
     * can be passed directly.
     */
    fun isInAMapCoverage(location: Location?): Boolean {
        // 使用高德提供的数据覆盖判断作为国内/国外区分的依据
        if (location == null) {
            return false
        }
        return CoordinateConverter.isAMapDataAvailable(location.latitude, location.longitude)
    }

    /**
     * This getter and the five below use the same rule: a non-empty field of the cached fix wins,
     * then the persisted value, then "" if initLastCityPrefs was never called.
     */
    fun getAdCode(): String? {
        if ((lastLocation != null) && !TextUtils.isEmpty(lastLocation!!.adCode)) {
            return lastLocation!!.adCode
        }
        return cityPrefs?.getString("lastAdCode", "") ?: ""
    }

    fun getCity(): String? {
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation!!.city)) {
            return lastLocation!!.city
        }
        return cityPrefs?.getString("lastCity", "") ?: ""
    }

    fun getCityCode(): String? {
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation!!.cityCode)) {
            return lastLocation!!.cityCode
        }
        return cityPrefs?.getString("lastCityCode", "") ?: ""
    }


    fun getDistrict(): String? {
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation!!.district)) {
            return lastLocation!!.district
        }
        return cityPrefs?.getString("lastDistrict", "") ?: ""
    }


    fun getStreet(): String? {
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation!!.street)) {
            return lastLocation!!.street
        }
        return cityPrefs?.getString("lastStreet", "") ?: ""
    }

    fun getStreetNum(): String? {
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation!!.streetNum)) {
            return lastLocation!!.streetNum
        }
        return cityPrefs?.getString("lastStreetNumber", "") ?: ""
    }

    /**
     * Must be called before fixes arrive if the address should survive restarts; until then
     * saveLastCity stores nothing and the getters fall back to "".
     */
    fun initLastCityPrefs(context: Context) {
        cityPrefs = context.applicationContext
            .getSharedPreferences("sp_last_location_city", Context.MODE_PRIVATE)
    }

    fun saveLastCity(aMapLocation: AMapLocation?) {

        if (aMapLocation == null) {
            return
        }

        // A fix without city or city code is neither persisted nor sent to HLMLCPositionUpdate,
        // although it can still be cached in lastLocation.
        if (TextUtils.isEmpty(aMapLocation.city) || TextUtils.isEmpty(aMapLocation.cityCode)) {
            return
        }

        if (cityPrefs == null) {
            return
        }

        val editor = cityPrefs?.edit()
        editor?.putString("lastCity", aMapLocation.city)
        editor?.putString("lastCityCode", aMapLocation.cityCode)
        editor?.putString("lastAdCode", aMapLocation.adCode)
        editor?.putString("lastDistrict", aMapLocation.district)
        editor?.putString("lastStreet", aMapLocation.street)
        editor?.putString("lastStreetNumber", aMapLocation.streetNum)
        editor?.putString("lastPoiName", aMapLocation.poiName)
        editor?.putString("lastLat", aMapLocation.latitude.toString())
        editor?.putString("lastLng", aMapLocation.longitude.toString())
        editor?.putLong("timestamp", System.currentTimeMillis())
        editor?.putString("lastHAcc", aMapLocation.accuracy.toString())
        editor?.putString("lastCourse", aMapLocation.conScenario.toString())
        editor?.putString("lastSpeed", aMapLocation.speed.toString())

        // apply() writes asynchronously, so a read straight after this may come from the in-memory
        // copy before the write reaches disk.
        editor?.apply()

        val map = HashMap<String, String>()

        //经度
        map["lon"] = aMapLocation.longitude.toString()
        //纬度
        map["lat"] = aMapLocation.latitude.toString()
        //水平精度
        map["hAcc"] = aMapLocation.accuracy.toString()
        //方向
        map["bearing"] = aMapLocation.bearing.toString()
        //速度
        map["speed"] = aMapLocation.speed.toString()
        //时间
        val format: DateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.getDefault())
        // The time sent is when the values were saved, not the fix's own time.
        val time = format.format(Date(System.currentTimeMillis()))
        map["time"] = time

        HLMLCPositionUpdate.updateLocation(map)
    }

    /**
     * Runs for each update from a client that has this object registered. It records the first
     * duration, throttles option listeners, and then sends the result to the map listeners or the
     * failure listeners.
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        if (aMapLocation == null) return

        // 记录第一次有效定位耗时
        if (!consumeTimeRecorded) {
            // Until a result other than code 12 arrives, each code-12 result restamps
            // firstErrorTime. The first other result is then reported against it (0 if no code 12
            // came before), and recording stops.
            if (aMapLocation.errorCode == 12) {
                firstErrorTime = SystemClock.elapsedRealtime()
            } else {
                HLAmapLocationConsumeTimeUtil
                    .reportLocation(firstErrorTime, aMapLocation)
                consumeTimeRecorded = true
            }
        }
        if (!ubtReported && started) {
            ubtReported = HLAMapUbtUtils
                .reportLocationInfo(aMapLocation.errorCode == 0, started, firstStartTime)
        }

        // 通知到每一个的回调
        try {
            for (listener in optionListeners) {
                val type = listener.getBusinessOption()?.businessType
                val option = listener.getBusinessOption()
                // The cycle is the larger of the option's cycleMillis and 1000 ms. With
                // cycleMillis 500, an update 800 ms after the last success for that businessType
                // is skipped; with cycleMillis 5000, updates are held back for 5 s.
                val BASE_CYCLE = maxOf(option?.cycleMillis ?: 0L, DEFAULT_UPDATE_INTERVAL)
                // The throttle is keyed by businessType, so listeners sharing a type, including a
                // null one, share one window. Only successes restamp it, so failures pass on every
                // update once the window has elapsed.
                val last: Long = lastListenerTimes.get(type) ?: 0

                if (System.currentTimeMillis() - last >= BASE_CYCLE) {
                    try {
                        if (aMapLocation.errorCode == AMapLocation.ERROR_CODE_SUCCESS) {
                            listener.onLocationSuccess(aMapLocation)
                            lastListenerTimes.put(type, System.currentTimeMillis())
                        } else {
                            val msg = ("定位失败," + aMapLocation.errorCode + ": "
                                    + aMapLocation.errorInfo)
                            listener.onLocationFail(
                                aMapLocation.errorCode,
                                aMapLocation.errorInfo
                            )
                            Log.e(LOG_TAG, msg)
                        }
                    } catch (e: Exception) {
                        Log.e(LOG_TAG, "location changed", e)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 通知地图的回调
        if (aMapLocation.errorCode == AMapLocation.ERROR_CODE_SUCCESS) {
            val location = aMapLocation
            updateLastLocation(location)
            onceListener?.onLocationSuccess(aMapLocation)

            // The flag is cleared on the first success; nothing in this class reads it.
            if (firstFix) {
                firstFix = false
            }

            try {
                for (listener in changedListeners) {
                    // Each map listener has its own try, so one that throws does not keep the
                    // others from receiving the fix.
                    try {
                        listener.onLocationChanged(location)
                    } catch (e: Exception) {
                        Log.e(LOG_TAG, "location changed", e)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Failures reach only the failure listeners and lastErrorCode; the cached fix stays as
            // it was.
            notifyLocationFail(aMapLocation.errorCode, aMapLocation.errorInfo)
            lastErrorCode = aMapLocation.errorCode
        }
    }

    /**
     * The util returns a pair: the second value is stored for reporting, and a true first value
     * starts the statistics clock once, provided nothing has been reported yet.
     */
    fun updateWifiState(context: Context?) {
        if (context != null) {
            val getWifiEnableAdapter =
                HLAmapLocationManagerUtil.getWifiState(context)

            wifiState = getWifiEnableAdapter.second
            
            if (!ubtReported && !started && getWifiEnableAdapter.first) {
                firstStartTime = System.currentTimeMillis()
                started = true
            }
        }
    }

    /**
     * The timestamp stored is lastUpdateTime, which updateLastLocation sets just before calling
     * this, so it marks when the fix was accepted.
     */
    fun saveLocationData(location: AMapLocation?) {
        if (location !=  null) HLAmapLocationDataStoreManager.addDataSource(
            HLLocationDataSource(
                location.latitude, location.longitude, lastUpdateTime,
                location.accuracy, location.gpsAccuracyStatus.toDouble(), location.locationType
            )
        )
    }

    /**
     * The counters below are set on the request paths and read when statistics are reported.
     */
    var ubtReported = false
    var firstStartTime = 0L
    var started = false
    var retryCount = 0
    var consumeTimeRecorded = false
    var firstErrorTime = 0L

    fun updateLastLocation(location: AMapLocation?) {
        // Only successful results are considered; failures never replace the cache.
        if (location == null || location.errorCode != AMapLocation.ERROR_CODE_SUCCESS) return

        // A fix is rejected if either coordinate is exactly 0.0, so latitude 0.0 with longitude
        // 120.0 is dropped even though the other value is non-zero.
        val isInvalidLat = location.latitude == 0.0
        val isInvalidLng = location.longitude == 0.0

        // 过滤经纬度为 0.0 的无效点
        if (!isInvalidLat && !isInvalidLng) {
            // Set only by the first accepted fix, and used as the first-fix time in reportUbt.
            if (firstLocationTime == 0L) {
                firstLocationTime = System.currentTimeMillis()
            }


            lastLocation = location
            lastUpdateTime = System.currentTimeMillis()

            // 位置更新后立即持存城市及保留基础信息
            saveLastCity(lastLocation)
            saveLocationData(lastLocation)

            val acc = location.accuracy
            // Accuracy values of 0 and 100 do not count as an accurate fix.
            if (acc != 0.0f && acc != 100.0f) {
                accurateFixReceived = true
            }
        }

    }

    var lastErrorCode : Int = 0

    /**
     * Sends a snapshot of the current fields; the constructor schedules one call 10 s after
     * creation, and callers may invoke it again.
     */
    fun reportUbt() {
        HLAMapUbtUtils
            .reportLocationUsable(
                lastLocation,
                firstLocationTime,
                createTime,
                ubtLocationTime,
                startTime,
                lastOnceTime,
                lastErrorCode,
                wifiState,
                locationPermissionGranted
            )
    }

}
