package com.cytavel.ads.base.http.request

import android.os.Build
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * The body of an ads request: the app, the device, the location and the positions asked for.
 */
@ActionValue("ads.delivery.load")
class BaseRequest(
    var imp: List<String>? = null,
    var data: Map<String, Any?>? = null
) : BaseApiModel() {
    val app: HashMap<String, Any?> = HashMap<String, Any?>().apply {
        runCatching {
            val context = AdsUtil.app
            put("bundle", context.packageName)
            put("ver", context.packageManager.getPackageInfo(context.packageName, 0).versionName)
            put("systemCode", AdsUtil.adsConfig.adsInfo?.systemCode)
        }
    }

    val device: HashMap<String, Any?> = hashMapOf(
        "os" to "Android",
        "osv" to Build.VERSION.RELEASE,
        "make" to Build.MANUFACTURER,
        "model" to Build.MODEL
    )

    val geo: HashMap<String, Any?> = HashMap<String, Any?>().apply {
        runCatching {
            AdsUtil.adsConfig.gpsInfo?.let {
                put("lat", it.lat)
                put("lon", it.lon)
                put("city", it.city)
                put("ad", it.ad)
            }
        }
    }
}
