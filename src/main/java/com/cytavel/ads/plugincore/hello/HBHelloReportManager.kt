package com.cytavel.ads.plugincore.hello

import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.reporter.HBReporterManager
import com.cytavel.ads.reporter.IReporter
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.Collections

/**
 * Reports a creative's impressions and clicks by calling its tracker urls (imptracker,
 * clktracker), once per creative unless a real-time report is asked for.
 */
object HBHelloReportManager : IReporter {

    private val client by lazy { OkHttpClient() }
    private val calls = Collections.synchronizedSet(HashSet<Call>())

    private fun ping(context: Context, urls: List<String>?, uuid: String?) {
        urls?.filter { it.isNotBlank() }?.forEach { url ->
            val call = try {
                client.newCall(Request.Builder().url(HBReporterManager.replaceAdSourceParamV2(context, url, uuid)).build())
            } catch (e: IllegalArgumentException) {
                logd("上报地址无效 $url")
                return@forEach
            }
            calls.add(call)
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    calls.remove(call)
                }

                override fun onResponse(call: Call, response: Response) {
                    calls.remove(call)
                    response.close()
                }
            })
        }
    }

    override fun reportClicked(context: Context, link: String?, adCreativeBean: Any?) {
        val bean = adCreativeBean as? HBAdCreativeBean ?: return
        if (bean.isClick) return
        bean.isClick = true
        ping(context, bean.clktracker, bean._liveUUID)
    }

    override fun reportClickedWithBusInfo(context: Context, adCreativeBean: Any?, extend: ExtendParams) {
        val bean = adCreativeBean as? HBAdCreativeBean ?: return
        if (extend.reportOnce && bean.isClick) return
        bean.isClick = true
        ping(context, bean.clktracker, bean._liveUUID)
    }

    override fun reportImpression(context: Context, isRealTime: Boolean, data: Any?) {
        val bean = data as? HBAdCreativeBean ?: return
        if (!isRealTime && bean.isUploadForExpose) return
        bean.isUploadForExpose = true
        ping(context, bean.imptracker, bean._liveUUID)
    }

    override fun reportExposeWithBusInfo(adCreativeBean: HBAdCreativeBean, extend: ExtendParams) {
        HBHelloReport.reportExposeWithBusInfo(adCreativeBean, extend)
    }

    /** Drops the reports still under way. */
    fun ondestroy() {
        synchronized(calls) {
            calls.forEach { it.cancel() }
            calls.clear()
        }
    }
}
