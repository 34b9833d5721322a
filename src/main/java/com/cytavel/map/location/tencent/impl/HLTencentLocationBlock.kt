/*
 * Turns each Tencent location callback into an HLLocationFeature, adds a reverse-geocoded address
 * when one is needed, and passes the result to the success or failure callback. Callbacks are
 * handled one at a time under a mutex on an IO coroutine. Each result may also be reported through
 * HLTencentLocationManager with the requestId the manager assigned. A Single block reports on
 * every callback, while an Updating block reports only once.
 */
package com.cytavel.map.location.tencent.impl

import android.content.Context
import com.cytavel.map.location.tencent.HLTencentLocationManager
import com.cytavel.map.location.tencent.config.HLMapLocationType
import com.cytavel.map.location.tencent.model.HLLocationFeature
import com.cytavel.map.location.tencent.utils.HLTencentLocationGetReGeo
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * 自定义定位回调block
 * 处理定位回调后的源坐标获取、逆地址解析以及定位上报
 */
open class HLTencentLocationBlock(
    val context: Context,
    /**定位成功回调*/
    val locationSuccessCallback: ((HLLocationFeature?) -> Unit)? = null,
    /**定位失败回调*/
    val locationFailedCallback: ((Int, String?) -> Unit)? = null,
    /**定位状态变化回调*/
    val statusChangedCallback: ((String?, Int, String?) -> Unit)? = null,
) : TencentLocationListener {

    /**是否需要逆地址解析，在请求级别不为0时需要*/
    var needReGeo = false

    /**
     * The manager sets this before the request starts. It decides whether reporting repeats
     * (Single) or happens only once.
     */
    var locationType: HLMapLocationType = HLMapLocationType.Single

    /**是否已完成定位上报，持续定位时只上报一次*/
    private var finished: Boolean = false

    /**按回调顺序串行处理定位结果*/
    private val reportMutex = Mutex()

    /**定位请求标识，用于定位上报*/
    var requestId: Int = -1

    override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
        // UNDISPATCHED runs the coroutine on the callback thread until it first suspends, so each
        // callback asks for the mutex in arrival order before the work moves to IO.
        CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.UNDISPATCHED) {
            reportMutex.withLock {
            withContext(Dispatchers.IO) {
            var hlLocation: HLLocationFeature? = null
            location?.let {
                hlLocation = HLLocationFeature.convert2HLLocation(it)
                if (needReGeo) {
                    val geoResult =
                        HLTencentLocationGetReGeo.getReGeo(context, it.latitude, it.longitude, "TencentLocation")
                    hlLocation?.reGeo = geoResult
                }
            }
            // The success callback can receive null when error is 0 but location is null.
            if (error == 0) {
                locationSuccessCallback?.invoke(hlLocation)
            } else {
                locationFailedCallback?.invoke(error, reason)
            }

            // finished is set even when error 2 skips the report, so an Updating block whose first
            // callback has error 2 never reports.
            if (!finished || locationType == HLMapLocationType.Single) {
                // 错误码2不上报
                if (error != 2) {
                    HLTencentLocationManager.reportLocation(requestId, hlLocation, error)
                }
                finished = true
            }

            }
            }
        }
    }

    /**
     * Status changes skip the mutex and coroutine and reach the callback on the caller's thread.
     */
    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
        statusChangedCallback?.invoke(name, status, desc)
    }
}
