/*
 * Drives the Tencent location manager for three flows: a background self-retrying fix that feeds
 * lastLocation, single fresh requests, and continuous updates keyed by business. Single and
 * continuous requests copy caller options into one shared request object per type and stamp the
 * listener with a random requestId. That requestId maps, in requestTimes, to a start timestamp
 * used for timing reports. Continuous listeners are registered per business key and removed by
 * stopUpdatingLocation. The underlying manager is created lazily on the first request of any flow.
 */
package com.cytavel.map.location.tencent.impl

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.cytavel.map.location.tencent.HLTencentLocationOption
import com.cytavel.map.location.tencent.base.LocationFactory
import com.cytavel.map.location.tencent.config.HLMapLocationType
import com.cytavel.map.location.tencent.model.HLLocationFeature
import com.cytavel.map.location.tencent.model.HLTencentBusinessKey
import com.cytavel.map.location.tencent.model.HLTencentLocationParams
import com.cytavel.map.location.tencent.utils.HLTencentLocationUtils
import com.cytavel.map.location.tencent.utils.LocationTencentApmUtils
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ThreadLocalRandom

class HLTencentLocationManagerImpl {
    private var locationManager: TencentLocationManager? = null
    private var lastLocation: HLLocationFeature? = null

    /**
     * Only incremented in the code shown and never reset, so the background flow retries at most
     * three times over this object's lifetime.
     */
    private var retryCount: Int = 0
    private var appContext: Context? = null
    private var mockEnabled: Boolean = false

    /**
     * These two request objects are reused by every call of their type and mutated in place.
     * Options from an earlier call stay in place for any field a later call does not set.
     */
    private var singleRequest: TencentLocationRequest = TencentLocationRequest.create()
    private var updatingRequest: TencentLocationRequest = TencentLocationRequest.create()

    /**
     * Maps a random requestId to an elapsedRealtime start time. A missing entry silently
     * suppresses timing reports.
     */
    private val requestTimes = ConcurrentHashMap<Int, Long>()
    private var blocksByKey = mutableMapOf<HLTencentBusinessKey, HLTencentLocationBlock>()


    private fun initLocationManager(context: Context) {
        if (locationManager == null) {
            locationManager = TencentLocationManager.getInstance(context)
        }
    }
    fun startLocationSafely(context: Context) {
        HLTencentLocationUtils.agreePrivacy(context)
        appContext = context.applicationContext
        try {
            // On the main thread, the start is handed to a one-off executor. shutdown() still lets
            // the queued task run and then lets the thread end.
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                val executors = Executors.newSingleThreadExecutor()
                executors.execute { startLocationUpdates(context) }
                executors.shutdown()
            } else {
                startLocationUpdates(context)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    private fun startLocationUpdates(locationContext: Context) {
        initLocationManager(locationContext)
        // The override below replaces the block's coroutine logic, so this listener has no mutex,
        // reverse geocoding or callbacks.
        val request = LocationFactory.createRequest(1000L)
        val randomId = ThreadLocalRandom.current().nextInt()
        val listener = object : HLTencentLocationBlock(locationContext) {
            override fun onLocationChanged(tencentLocation: TencentLocation?, error: Int, reason: String?) {
                // A null fix triggers another full start (while retries remain) and drops this
                // listener without reporting or updating lastLocation.
                if (tencentLocation == null) {
                    if (retryCount < 3) {
                        retryCount++
                        startLocationSafely(locationContext)
                    }
                    locationManager?.removeUpdates(this)
                    return
                }
                val location = HLLocationFeature.convert2HLLocation(tencentLocation)
                // A non-zero error also starts a retry, but this fix is still reported and passed
                // to updateLastLocation.
                if (error != 0) {
                    if (retryCount < 3) {
                        retryCount++
                        startLocationSafely(locationContext)
                    }
                }
                // 错误码2不上报
                if (error != 2) {
                    val startTime = requestTimes[randomId]
                    if (startTime != null) {
                        LocationTencentApmUtils.reportLocation(startTime, location, error)
                    }
                }
                updateLastLocation(location)
                locationManager?.removeUpdates(this)
            }
        }
        // The start time is stored before the request is made, so the callback can find it by
        // randomId.
        requestTimes[randomId] = SystemClock.elapsedRealtime()
        locationManager?.setMockEnable(mockEnabled)
        locationManager?.requestLocationUpdates(request, listener, Looper.getMainLooper())
    }

    //上报
    fun reportApmLocation(random: Int, hlLocation: HLLocationFeature?, error: Int) {
        // Once stopUpdatingLocation removes a request's entry, reports for that id are dropped
        // here.
        val startTime = requestTimes[random]
        if (startTime != null) {
            LocationTencentApmUtils.reportLocation(startTime, hlLocation, error)
        }
    }


    private fun recordRequestTime(random: Int) {
        requestTimes[random] = SystemClock.elapsedRealtime()
    }

    /**
     * 请求单次定位
     */
    fun requestSingleLocation(
        context: Context,
        locationParams: HLTencentLocationParams,
        listener: HLTencentLocationBlock
    ) {
        // Unlike startLocationSafely, the context is stored as given rather than as its
        // application context.
        appContext = context
        // 设置定位类型
        listener.locationType = HLMapLocationType.Single

        // 应用用户配置的参数
        applyRequestOptions(listener.locationType, locationParams.option)
        // 如果请求高精度、设置需要逆地址，则回调时识别地址
        if (locationParams.option.requestLevel != 0) {
            // needReGeo is only ever switched on here, never reset, so a reused block keeps
            // reverse geocoding once enabled.
            listener.needReGeo = true
        }

        initLocationManager(context)
        // 检查定位权限
        if (!HLTencentLocationUtils.hasLocationPermission(appContext)) {
            // 缺少定位权限，回调错误信息
            listener.onLocationChanged(null, 404, "定位失败，缺少定位权限")
            // requestId has not been assigned yet, so this failure reaches the block with its
            // previous id (-1 on a fresh block).
            return
        }

        // 同意隐私合规政策
        HLTencentLocationUtils.agreePrivacy(context)

        // 产生随机id
        val requestId = ThreadLocalRandom.current().nextInt()
        listener.requestId = requestId
        // 记录这次的定位的时间
        recordRequestTime(requestId)

        // 请求定位
        locationManager?.setMockEnable(mockEnabled)

        // Delivery uses the main looper; the block then moves its work to IO itself.
        locationManager?.requestSingleFreshLocation(singleRequest, listener, Looper.getMainLooper())

    }

    fun setMockEnable(isMock: Boolean) {
        mockEnabled = isMock
    }

    private fun applyRequestOptions(locType: HLMapLocationType, option: HLTencentLocationOption) {
        when (locType) {
            // Updating and Single copy the same fields into their own shared request; any other
            // type changes nothing.
            HLMapLocationType.Updating -> {
                updatingRequest
                    .setAllowCache(option.isAllowCache)
                    .setAllowDirection(option.isAllowDirection)
                    .setAllowGPS(option.isAllowGPS)
                    .setGpsFirst(option.isGPSFirst)
                    .setGnssSource(option.gnssSource)
                    .setGpsFirstTimeOut(option.timeout)
                    .setIndoorLocationMode(option.indoorLocationMode)
                    .setInterval(option.interval)
                    .setLocMode(option.locMode)
                    .setPhoneNumber(option.phoneNumber)
                    .setQQ(option.QQNumber)
                    .setRequestLevel(option.requestLevel)
                    .setSmallAppKey(option.smallAppKey)
            }

            HLMapLocationType.Single -> {
                singleRequest
                    .setAllowCache(option.isAllowCache)
                    .setAllowDirection(option.isAllowDirection)
                    .setAllowGPS(option.isAllowGPS)
                    .setGpsFirst(option.isGPSFirst)
                    .setGnssSource(option.gnssSource)
                    .setGpsFirstTimeOut(option.timeout)
                    .setIndoorLocationMode(option.indoorLocationMode)
                    .setInterval(option.interval)
                    .setLocMode(option.locMode)
                    .setPhoneNumber(option.phoneNumber)
                    .setQQ(option.QQNumber)
                    .setRequestLevel(option.requestLevel)
                    .setSmallAppKey(option.smallAppKey)
            }

            else -> {}
        }
    }

    /**
     * 请求持续定位
     */
    fun startUpdatingLocation(
        context: Context,
        locationParams: HLTencentLocationParams,
        listener: HLTencentLocationBlock
    ) {
        appContext = context
        // 设置定位类型
        listener.locationType = HLMapLocationType.Updating

        // 应用用户配置的参数
        applyRequestOptions(listener.locationType, locationParams.option)
        // 如果请求高精度、设置需要逆地址，则回调时识别地址
        if (locationParams.option.requestLevel != 0) {
            // Options were already written into the shared updatingRequest before the checks
            // below, so even a rejected call changes what later registrations use.
            listener.needReGeo = true
        }

        // 生成业务场景key
        val key = HLTencentBusinessKey(
            locationParams.business ?: 0,
            locationParams.businessIdentify ?: ""
        )

        // Only one block per business and identify pair is allowed. For example, (business 0,
        // identify "") is the key used when both values are missing.
        if (blocksByKey[key] != null) {
            listener.onLocationChanged(null, 404, "定位失败，该业务场景已有定位服务")
            return
        }

        initLocationManager(context)
        // 检查定位权限
        if (!HLTencentLocationUtils.hasLocationPermission(appContext)) {
            // 缺少定位权限，回调错误信息
            listener.onLocationChanged(null, 404, "定位失败，缺少定位权限")
            return
        }

        // 同意隐私合规政策
        HLTencentLocationUtils.agreePrivacy(context)

        // 生成随机id作为requestCode
        val requestCode = ThreadLocalRandom.current().nextInt()
        listener.requestId = requestCode
        // 记录这次的定位的时间
        recordRequestTime(requestCode)

        // The block is registered before the request, so stopUpdatingLocation can find it as soon
        // as this call returns.
        blocksByKey[key] = listener
        // 先用户配置的参数，执行定位
        locationManager?.setMockEnable(mockEnabled)
        locationManager?.requestLocationUpdates(updatingRequest, listener, Looper.getMainLooper())

    }

    /**
     * 停止持续定位
     */
    fun stopUpdatingLocation(businessKey: HLTencentBusinessKey?) {
        if (businessKey == null) {
            return
        }

        // A null key or an unknown key returns without touching the Tencent manager.
        if (this.blocksByKey[businessKey] == null) {
            "No businessKey $businessKey found\n"
            return
        }

        val block = blocksByKey[businessKey]
        try {
            blocksByKey.remove(businessKey)
            requestTimes.remove(block?.requestId)

            // 如果是后台定位，则停止定位，如果是普通定位，若没有其他业务也将停止定位
            if (businessKey.businessId == "BackgroundScene" || blocksByKey.isEmpty()) {
                locationManager?.removeUpdates(block)
                "---Stop updating location---\nBusiness:$businessKey\n"
            } else {
                locationManager?.removeLocationListener(block)
                "---Stop updating listening---\nBusiness:$businessKey\n"
            }

        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("HLTencentLocationManage", "stopUpdatingLocation error: $e")

        }
    }

    fun updateLastLocation(hlLocation: HLLocationFeature?) {
        "updateTencentLocation: $hlLocation"
        // 当前定位不为空且经纬度都不为0时，才保存为上次定位信息
        hlLocation?.let {
            // A fix is kept only if both coordinates are non-zero. For example, (0.0, 114.1) is
            // ignored and the previous lastLocation stays.
            if (it.latitude != 0.0 && it.longitude != 0.0) {
                lastLocation = hlLocation
            }
        }
    }

    companion object
}
