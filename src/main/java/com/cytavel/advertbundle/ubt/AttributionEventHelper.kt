/*
 * Collects device identifiers into a string map and sends it as a tracking event under the given
 * point id through AdUbtUtils.
 */
package com.cytavel.advertbundle.ubt

import android.webkit.WebSettings
import com.cytavel.ads.utils.DeviceUtils
import com.cytavel.advertbundle.Advert
import com.cytavel.advertbundle.utils.AdUbtUtils
import com.cytavel.deviceinfo.DeviceInfoUtil

/**
 * @feature 归因事件上报
 */
object AttributionEventHelper {
    /**
     * Point ids expected as the pointId argument.
     */
    const val MARKET_ACTIVATE = "market_activate"
    const val MARKET_REGISTER = "market_register"

    /**
     * desc 添加归因事件
     * param pointId 如：[MARKET_ACTIVATE]、[MARKET_REGISTER]
     * param userGuid 用户Guid
     */
    @JvmStatic
    fun addAttributionEvent(pointId: String, userGuid: String? = null) {
        val application = Advert.application
        val map = hashMapOf<String, String>().apply {
            put("model", DeviceUtils.getModel())
            put("ua", WebSettings.getDefaultUserAgent(application))
            // A null oaid or imei becomes an empty string, so those keys are always present in the
            // event.
            put("oaid", DeviceInfoUtil.oaidInfo.oaid ?: "")
            put("androidid", DeviceUtils.getAndroidID(application))
            put(
                "imei",
                com.cytavel.hiubt.utils.DeviceInfoUtil.getImei(application) ?: ""
            )
            // The userGuid key is added only when a guid is passed.
            userGuid?.apply { put("userGuid", this) }
        }
        AdUbtUtils.trackEvent(pointId, map)
    }


}
