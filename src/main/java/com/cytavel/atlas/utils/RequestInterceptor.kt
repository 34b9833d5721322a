/*
 * Decorates outgoing HTTP calls and inspects their replies. Before a request goes on, its JSON
 * body is parsed, a per-install session id is added both to the body and as a header, and a
 * riskControlData object of location, network, carrier, battery and mock-location facts is
 * attached. After the reply returns, its JSON code field is read without consuming the body, and
 * two codes lead to a swipe captcha or a throttling toast on the top activity. The session id and
 * system code are computed lazily once per interceptor, device facts are gathered in the
 * background by the nested holder, and captcha state lives in fields shared across calls.
 */
package com.cytavel.atlas.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import cn.com.zrent.app.R
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.MetaDataUtils
import com.cytavel.bundlelibrary.util.DeviceInfoUtils
import com.cytavel.cmccauth.utils.CMCCAuthUtil
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.devicefingerprint.DeviceFingerprint
import com.cytavel.devicefingerprint.entity.Fingerprint
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.RequestBodyProxy
import com.cytavel.networking.utils.NetworkUtil
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.utils.DateUtil
import java.lang.ref.WeakReference
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.UUID
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import okio.GzipSource
import org.json.JSONObject

/**
 * Captcha state is kept in plain vars that are shared by every call passing through this instance.
 */
class RequestInterceptor(val context: Context) : Interceptor {


    /**
     * True from the moment a captcha is shown until its listener reports success or failure; it
     * stops a second captcha from opening for repeated code-99 replies.
     */
    private var captchaShowing = false
    /**
     * Cached fingerprint; once non-null it is returned without asking the fingerprint library
     * again.
     */
    private var deviceFingerprint: String? = null
    private var swipeCaptcha: HelloSwipeCaptcha? = null
    /**
     * Weak, so the interceptor does not keep a finished activity alive; compared by identity to
     * decide whether the captcha must be rebuilt.
     */
    private var captchaActivity: WeakReference<Activity>? = null

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        request = decorateRequest(request)
        // handleResponse only peeks at the buffered body, so the response returned here still has
        // its content for the caller.
        val response = chain.proceed(request)
        handleResponse(response)
        return response
    }

    private fun decorateRequest(request: Request): Request {
        var request = request
        val body = request.body
        // Only proxy bodies expose their JSON text; other requests are rewritten only when a
        // String tag carries the JSON.
        if (body is RequestBodyProxy) {
            val requestBodyProxy = body
            val requestContent = requestBodyProxy.getContent()


            // Throws JSONException if the content is not a JSON object, and nothing in this method
            // catches it.
            val jsonObject = JSONObject(requestContent)
            jsonObject.put(SID, sid)


            // With the switch off or missing, every proxy request gets the risk data; with it on,
            // only actions named in risk_action_list do. The list is matched by substring, so for
            // the list "login,pay" the action "pay" matches, and so would "log".
            if (ConfigCenterManager.getInstance().getConfig("Platform").getBoolean("risk_action_switch", false) == true) {
                val riskEntityConfig = ConfigCenterManager.getInstance().getConfig("Platform").getString("risk_action_list", "")
                val action = jsonObject.optString("action")
                val inActionList = !TextUtils.isEmpty(action) && riskEntityConfig != null && riskEntityConfig.contains(action)
                // an empty action list means every action carries the risk data
                if (inActionList || riskEntityConfig == "") {
                    putRiskControlData(jsonObject)
                }
            } else {
                putRiskControlData(jsonObject)
            }

            // A new proxy is built because the body content changes; every other proxy setting is
            // copied unchanged.
            val newBody = RequestBodyProxy(requestBodyProxy.getProvider(),
                    requestBodyProxy.getUrl(),
                    requestBodyProxy.getAction(),
                    requestBodyProxy.getToken(),
                    requestBodyProxy.getVersion(),
                    jsonObject.toString(),
                    requestBodyProxy.getContentType(),
                    requestBodyProxy.isEncrypt()
            )
            val rb = request.newBuilder()
            rb.addHeader(SID, sid)
            // The rebuilt request is always a POST, whatever the original method was.
            request = rb.post(newBody).build()
            return request
        } else {
            // The String tag holds the JSON text of non-proxy bodies; without it the request
            // passes through unchanged. Here the risk data is always added, with no config check.
            val jsonObject = request.tag(String::class.java)
            if (jsonObject != null) {
                val json = JSONObject(jsonObject)
                putRiskControlData(json)
                val content = json.toString()
                val mediaType = body?.contentType()
                // The tag is replaced with the new JSON, so later readers of the tag see the added
                // risk data.
                val rb = request.newBuilder().tag(String::class.java, content)
                rb.addHeader(SID, sid)
                // Keeps the original body's media type; if there was no body, mediaType is null.
                val requestBody = RequestBody.create(mediaType, content)
                request = rb.post(requestBody).build()

            }
        }
        return request
    }

    /**
     * Any failure is printed and swallowed, so missing risk data never blocks a request. Because
     * riskControlData is put last, a failure part-way leaves the key absent rather than half
     * filled.
     */
    private fun putRiskControlData(riskControlData: JSONObject) {
        try {
            val riskEntity = JSONObject()
            val latlng = LocationManager.getInstance().getLatLng()
            riskEntity.put("deviceLat", latlng.latitude)
            riskEntity.put("deviceLon", latlng.longitude)
            riskEntity.put("systemCode", systemCode)
            riskEntity.put("network", NetworkUtil.getNetworkType(context))
            // The companion's mobileNoInfo, filled by updateMobileNoInfo, takes precedence over
            // the carrier name the holder gathered at startup.
            if (!TextUtils.isEmpty(mobileNoInfo)) {
                riskEntity.put("mobileNoInfo", mobileNoInfo)
            } else {
                // this.riskEntity is the lazy holder, not the local JSON object of the same name.
                riskEntity.put("mobileNoInfo", this.riskEntity.getCarrierName())
            }
            riskEntity.put("ssidName", this.riskEntity.getSsidName())
            riskEntity.put("capability", this.riskEntity.getCapability())
            riskEntity.put("roam", this.riskEntity.getRoam())
            riskEntity.put("batteryLevel", this.riskEntity.getBatteryLevel())
            // 1 means not mocked or unknown, and 2 means the last fix was reported as mocked; a
            // failure while reading the location leaves 1.
            var isMock = 1
            try {
                val lest: AMapLocation? = LocationManager.getInstance()?.lastLocation
                isMock = if (lest?.isMock() ?: false) {
                    2
                } else {
                    1
                }

            } catch (e: Throwable) {
                e.printStackTrace()
            }
            riskEntity.put("isMock", isMock)
            riskControlData.put("riskControlData", riskEntity)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Asks for a fingerprint only when privacy is agreed or the app is past its first active run;
     * otherwise it returns null. A null result is not cached, so the library is asked again on the
     * next call.
     */
    private fun getDeviceFingerprint(): String? {
        if (PrivacyUtils.isPrivacyAgreed(context) ||
                            !UserConfigUtils.isAppFirstActive(context)) {
            if (deviceFingerprint == null) {
                val fingerprint: Fingerprint? = DeviceFingerprint.getDeviceFingerprint(context)
                if (fingerprint != null) {
                    deviceFingerprint = fingerprint.fingerprint
                    if (deviceFingerprint != null) {
                        return deviceFingerprint
                    }
                } else {
                    return null
                }
            } else {
                return deviceFingerprint
            }
        }
        return null
    }

    /**
     * Runs for every response; any parse failure, such as a non-JSON body or a missing code field,
     * is printed and ignored.
     */
    private fun handleResponse(response: Response) {
        try {
            val responseBody = response.body ?: return
            val contentLength = responseBody.contentLength()
            val source = responseBody.source()
            // Loads the whole body into the source's buffer without consuming it, so the caller
            // can still read it afterwards.
            source.request(Long.MAX_VALUE)
            var buffer = source.buffer
            val gzippedResponse = "gzip".equals(response.headers.get("Content-Encoding"), ignoreCase = true)
            if (gzippedResponse) {
                // The gzip reader works on a clone, which leaves the original buffer, and so the
                // body the caller reads, still compressed.
                GzipSource(buffer.clone()).use({ gzippedResponseBody ->
                    buffer = Buffer()
                    buffer.writeAll(gzippedResponseBody)
                })
            }

            var charset = responseBody.contentType()?.charset(StandardCharsets.UTF_8)
            if (charset == null) {
                charset = StandardCharsets.UTF_8
            }
            // An unknown length is -1, so only a body declared empty is skipped.
            if (contentLength != 0L) {
                // Reads a clone so that the caller's buffer keeps its bytes.
                val json = buffer.clone().readString(charset!!)
                val jsonObject = JSONObject(json)
                val code = jsonObject.getInt("code")
                // Code 99 asks for a swipe captcha and code 150 means requests are too frequent;
                // other codes are left alone.
                if (KEY_SWIPE_VERIFICATION_CODE == code) {
                    checkSwipeCaptcha()
                } else if (KEY_REQUEST_FREQUENT == code) {
                    val activity = ActivityUtils.getTopActivity()
                    if (activity != null) {
                        // intercept runs on a network thread, so UI work is posted to the
                        // activity.
                        activity.runOnUiThread {
                            activity.showTooFrequentToast()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun checkSwipeCaptcha() {
        val activity = ActivityUtils.getTopActivity()
        if (activity != null) {
            activity.runOnUiThread {
                activity.showCaptcha()
            }
        }

    }


    /**
     * Called only through runOnUiThread.
     */
    private fun Activity.showCaptcha() {
        // Rebuilt whenever the activity on top changes. Other activity types than FragmentActivity
        // never create it.
        if (swipeCaptcha == null || captchaActivity?.get() !== this) {
            swipeCaptcha = if (this is FragmentActivity) HelloSwipeCaptcha(this, getDeviceFingerprint()) else null
            captchaActivity = WeakReference(this)
        }
        // The flag stops a burst of code-99 replies from stacking several captchas. It is cleared
        // only by the listener, so a captcha that never reports back keeps new ones from showing.
        if (!captchaShowing && swipeCaptcha != null) {
            captchaShowing = true
            swipeCaptcha?.show(DBAccessor.getInstance().userAccessor?.getUserToken(),
                    object : OnSwipeCaptchaListener {//验证成功或失败
                        override fun onFail(status: Int, msg: String?) {
                            captchaShowing = false
                        }

                        override fun onSuccess() {
                            captchaShowing = false
                        }
                    })
        }
    }

    private fun Activity.showTooFrequentToast() {
        // context here is the interceptor's context, not the activity's.
        HMUIToast.toast(this, context.getString(R.string.app_action_too_frequent))

    }

    /**
     * Keeps one sid in shared preferences and replaces it with a fresh dash-free UUID when the
     * interval DateUtil reports is more than three days in either direction; an interval of 4 or
     * -4 regenerates it, while 3 keeps it. The stored time is reset only when a new sid is made.
     */
    @SuppressLint("SimpleDateFormat")
    private fun getOrCreateSid(): String {
        var sid: String? = null
        val sp = SPHandle.getInstance(context, SP_KEY)
        val sidInCache: String? = sp.getString(SP_KEY_SID)
        if (sidInCache != null) {
            val sidTime: Long = sp.getLong(SP_KEY_SID_TIME, 0)
            val intervalDays = DateUtil.getIntervalDays(SimpleDateFormat(), sidTime)
            if (Math.abs(intervalDays) > 3) {
                sid = UUID.randomUUID().toString().replace("-".toRegex(), "")
                sp.putString(SP_KEY_SID, sid)
                sp.putLong(SP_KEY_SID_TIME, System.currentTimeMillis())
            } else {
                sid = sidInCache
            }
        } else {

            sid = UUID.randomUUID().toString().replace("-".toRegex(), "")
            sp.putString(SP_KEY_SID, sid)
            sp.putLong(SP_KEY_SID_TIME, System.currentTimeMillis())
        }
        return sid!!
    }

    /**
     * Created on the first use of risk data. Its constructor starts the background collection, so
     * the first requests may still see the empty defaults.
     */
    private val riskEntity: RiskEntity by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RiskEntity(context)
    }

    /**
     * Read once from the app's manifest meta-data under SYSTEM_CODE_KEY.
     */
    private val systemCode: String by lazy {
        MetaDataUtils.getMetaDataInApp(SYSTEM_CODE_KEY)

    }

    /**
     * Fixed for the interceptor's lifetime once read, so a sid rotated in storage later is picked
     * up only by a new interceptor.
     */
    private val sid: String by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {

        getOrCreateSid()
    }

    /**
     * Device facts collected once in the background at construction; the getters return empty
     * strings until that work finishes, and the setters let callers overwrite values.
     */
    class RiskEntity(private val context: Context) {

        private fun fetchCapability(): String {
            return ""
        }

        private fun fetchSsidName(): String {
            return ""
        }

        private fun fetchDeviceId(): String {
            return ""
        }

        /**
         * Build values do not change within a process, so computing them once is enough.
         */
        val phoneBrand by lazy { Build.BRAND }
        val phoneType by lazy { Build.MODEL }
        val osVersion by lazy { Build.VERSION.RELEASE }

        private var imei: String? = ""
        private var batteryLevel: String? = ""
        private var capability: String? = ""
        private var carrierName: String? = ""
        private var ssidName: String? = ""
        private var deviceId: String? = ""
        private var roam: String? = ""



        fun getContext(): Context {
            return context
        }



        init {
            // Runs off the caller's thread, and the fields are plain vars, so a reader may see old
            // values until the work completes. One failing step stops the later ones, which keep
            // their empty defaults.
            GlobalScope.launch {
                try {
                    ssidName = fetchSsidName()
                    roam = DeviceInfoUtils.getRoam(context)
                    batteryLevel = DeviceInfoUtils.getBatteryLevel(context)
                    capability = EmptyUtils.nullToEmpty(fetchCapability())
                    carrierName = getOperatorName(context)
                    deviceId = fetchDeviceId()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }


        fun getBatteryLevel(): String? {
            return batteryLevel
        }

        fun setBatteryLevel(batteryLevel: String?) {
            this.batteryLevel = batteryLevel
        }

        fun getCapability(): String? {
            return capability
        }

        fun setCapability(capability: String?) {
            this.capability = capability
        }

        fun getCarrierName(): String? {
            return carrierName
        }

        fun setDeviceId(deviceId: String?) {
            this.deviceId = deviceId
        }

        fun setCarrierName(carrierName: String?) {
            this.carrierName = carrierName
        }

        fun getRoam(): String? {
            return roam
        }

        fun setRoam(roam: String?) {
            this.roam = roam
        }

        fun getSsidName(): String? {
            return ssidName
        }

        fun setSsidName(ssidName: String?) {
            this.ssidName = ssidName
        }

    }

    companion object {
        private const val SID = "sid"
        private const val SP_KEY = "sp_risk_control"
        private const val SP_KEY_SID = "key_sp_risk_control_sid"
        private const val SP_KEY_SID_TIME = "key_sp_risk_control_sid_time"
        private const val SYSTEM_CODE_KEY = "SYSTEM_CODE_KEY"
        private const val KEY_SWIPE_VERIFICATION_CODE = 99
        private const val KEY_REQUEST_FREQUENT = 150

        /**
         * Shared by all interceptors and empty until updateMobileNoInfo completes;
         * putRiskControlData reads it in preference to the holder's carrier name.
         */
        var mobileNoInfo: String = ""

        /**
         * Returns a carrier display name only when privacy is agreed. One platform type from the
         * first quick-login helper maps directly to a name; any other type falls to the second
         * helper, whose type maps to one of two names. A null type, an unmatched type or a failure
         * gives an empty string.
         */
        @JvmStatic
        fun getOperatorName(context: Context): String {
            var operatorName = ""
            try {
                if (PrivacyUtils.isPrivacyAgreed(context)) {
                    val quickLoginPlatformType = CMCCAuthUtil.getQuickLoginPlatformType(context)
                    if (quickLoginPlatformType != null)
                        when (quickLoginPlatformType) {
                            "CMCC" -> {
                                operatorName = "中国移动"
                                return operatorName
                            }
                            else -> {
                                val mobtechQuickLoginPlatformType = MobTechAuthUtil.getQuickLoginPlatformOperatorType(context)
                                operatorName = when (mobtechQuickLoginPlatformType) {
                                    "CUCC" -> "中国联通"
                                    "CTCC" -> "中国电信"
                                    else -> ""
                                }
                                return operatorName
                            }
                        }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
            return operatorName
        }

        @JvmStatic
        fun updateMobileNoInfo(context: Context) {
            // Runs in the background, and the result replaces mobileNoInfo even when it is empty.
            GlobalScope.launch {
                try {
                    val mobileNoInfo_ = RequestInterceptor.getOperatorName(context)
                    mobileNoInfo = mobileNoInfo_
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
