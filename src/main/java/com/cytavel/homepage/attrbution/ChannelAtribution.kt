/*
 * Reports install-channel attribution to a backend and drives the GeTui (GsManager) SDK.
 * initGSWithChannel sends an immediate GeTui report, records the time in SPUtils, starts the SDK
 * and then calls uploadGeXiang. uploadGeXiang logs a tracking event and polls the main-thread
 * handler until the SDK returns a gtcid. Once it has one, it loads the OAID and sends a second
 * report on an IO coroutine. uploadIfDue reuses the stored timestamp so the whole sequence runs
 * again only after a day has passed.
 */
package com.cytavel.homepage.attrbution

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.SPUtils
import com.getui.gs.ias.core.GsConfig
import com.getui.gs.sdk.GsManager
import com.cytavel.advflowbundle.http.AttributionService
import com.cytavel.advflowbundle.http.BaseConfig
import com.cytavel.advflowbundle.http.request.GeTuiRequest
import com.cytavel.advflowbundle.http.request.HuaweiRequest
import com.cytavel.advflowbundle.utils.NetWorkUtils
import com.cytavel.advflowbundle.utils.log
import com.cytavel.deviceinfo.DeviceInfoUtil
import com.cytavel.deviceinfo.callback.GetOAIDCallback
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.networking.http.core.await
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChannelAtribution(val context: Context) {

    /**
     * Built on first use and bound to the main looper, so the retries posted by uploadGeXiang run
     * on the main thread.
     */
    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Counts gtcid retries for the whole life of this instance; once it reaches 10, no more
     * retries are scheduled.
     */
    private var retryCount: Long = 0

    private var attributionService: AttributionService?=null

    private val huaweiPackage = "HuaweiIntelliPackage"
    /**
     * SPUtils key holding the epoch-millis time of the last initGSWithChannel call.
     */
    private val geXiangUploadKey = "GeXiangUpload"

    private val huaweiChannelUri = "content://com.huawei.appmarket.commondata/item/5"

    private val referrerKey = "referrer"
    private val typeOne = 1
    private val typeTwo = 2
    private val trackIdKey = "trackId"

    fun getAttributionService(): AttributionService {
        // Creates the service on first call and keeps it in the field, so later calls reuse the
        // same instance.
        return attributionService ?: BaseConfig().getServiceFactory().create(AttributionService::class.java).also {
            attributionService = it
        }
    }
    private fun uploadGeXiangDelayed(channel: String?) {
        uploadGeXiang(channel)
    }

    private fun launchFindGtcId(gtcid: String?, channel: String?, oaid: String?) {
        GlobalScope.launch(Dispatchers.IO) {
            // A null oaid is sent as an empty string.
            val request = GeTuiRequest(
                DeviceUtils.getDeviceId(this@ChannelAtribution.context), oaid ?: "", DeviceUtils.getAndroidId(this@ChannelAtribution.context),
                "", gtcid, channel)
            getAttributionService().reportGeTui(request).await()
        }
    }

    private fun initialHuaweiChannel(
        channel: String?,
        taskid: String?,
        trackId: String?,
        oaId: String?,
        callback: String?
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val request = HuaweiRequest(
                channel, taskid, trackId, DeviceUtils.getImei(this@ChannelAtribution.context), DeviceUtils.getDeviceId(this@ChannelAtribution.context),
                DeviceUtils.getAndroidId(this@ChannelAtribution.context), com.cytavel.deviceinfo.util.MacUtils.getMacAddress(this@ChannelAtribution.context),
                NetWorkUtils.getNetworkType(this@ChannelAtribution.context), "hw_market", "0", oaId, callback, System.currentTimeMillis())
            getAttributionService().reportHuawei(request).await()
        }
    }

    fun uploadGeXiang(channel: String?) {
        val gtcid = GsManager.getInstance().getGtcid(this.context)
        val event = BasePointUbtEvent("triggerExpose_getui_sdk", "platform")
        event.putBusinessInfo("gctid", gtcid ?: "")
        event.putBusinessInfo("channel", channel ?: "")
        // The event is tracked on every attempt, retries included, even when gtcid is still null
        // or empty.
        HiUBT.getInstance().trackEvent(event)
        if (gtcid.isNullOrEmpty()) {
            // The SDK may not have a gtcid yet; retry up to 10 times, 3 s apart
            if (retryCount < 10) {
                retryCount++
                handler.postDelayed(
                    {
                        uploadGeXiangDelayed(channel)
                    },
                    3000
                )
            }
        } else {
            "uploadGeXiang >> $gtcid  实验分流结果 >> $channel"
            // The OAID arrives asynchronously through the callback, and only then is the report
            // with gtcid and OAID launched.
            DeviceInfoUtil
                .loadOaid(this.context.applicationContext as Application, object : GetOAIDCallback {
                    override fun onOaid(oaid: String?) {
                        launchFindGtcId(gtcid, channel, oaid)
                    }
                })
        }
    }

    fun initGSWithChannel(channel: String?) {
        // This report runs on its own IO coroutine and does not wait for the SDK setup below.
        GlobalScope.launch(Dispatchers.IO) {
            val request = GeTuiRequest(
                DeviceUtils.getDeviceId(context), "oaid", DeviceUtils.getAndroidId(context), "", "gtUserId", channel
            )
            "个推结果:${getAttributionService().reportGeTui(request).await()}".log()
        }
        // The timestamp is written before the SDK starts, so uploadIfDue measures the day from
        // this call.
        SPUtils.getInstance().put(geXiangUploadKey, System.currentTimeMillis())
        // A null or empty channel leaves the SDK's install channel unset.
        if (!channel.isNullOrEmpty()) GsConfig.setInstallChannel(channel)
        val gsManager = GsManager.getInstance()
        gsManager.init(this.context)
        uploadGeXiang(channel)
    }

    // Re-initialises at most once a day
    fun uploadIfDue() {
        // A missing key reads as 0, so the first call on a device always re-initialises. Otherwise
        // the gap must exceed 86,400,000 ms; a call 23 hours after the last one does nothing.
        if (System.currentTimeMillis() - SPUtils.getInstance()
                .getLong(geXiangUploadKey, 0) > 24 * 60 * 60 * 1000
        )
            initGSWithDefaultChannel()
    }

    fun initGSWithDefaultChannel() {
        initGSWithChannel("202309141629367692")
    }

    /**
     * Serializable, so an instance can be put into an Intent or Bundle extra.
     */
    class AttributionData : Serializable {
        var channel: String? = null
        var taskid: String? = null
        var callback: String? = null
    }
}
