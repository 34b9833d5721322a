/*
 * Sends ad click, impression and URL-open events for a creative to the IReporter registered under
 * its advertiser key; for creatives with partnersPlan set, it also sends GET requests to the
 * tracker URLs in trackerInfo.miaozhen. Links first pass through replaceAdSourceParamV2, which
 * swaps __XXX__ placeholders for device, app, time and request values. reportersMap is shared
 * state filled by registerReporter, so a reporter must be registered before its events arrive, or
 * the event is only logged. Tracker requests are enqueued on the okClient of an HBAdsConfig, with
 * a user agent escaped to printable ASCII.
 */
package com.cytavel.ads.reporter

import android.content.Context
import com.cytavel.ads.config.HBAdsConfig
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.loge
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.AppUtils
import com.cytavel.ads.utils.DeviceUtils
import com.cytavel.ads.utils.EncodeUtils
import com.cytavel.ads.utils.EncryptUtils
import com.cytavel.ads.utils.NetWorkUtils
import com.cytavel.deviceinfo.DeviceInfoUtil
import com.cytavel.deviceinfo.DeviceMeta
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

/**
 *desc   : 上报前的管理类
 */
object HBReporterManager {

    // 注册的上报类
    private val reportersMap = hashMapOf<String, IReporter>()

    /**
     * Placeholder tokens are matched literally. Each is replaced only when present and, for most
     * of them, only when its value is non-blank; otherwise the token stays in the URL.
     */
    private const val IP = "__IP__"
    private const val OAID = "__OAID__"
    private const val IMEI = "__IMEI__"
    private const val OS = "__OS__"
    private const val ANDROIDID = "__ANDROIDID__"
    private const val ANDROIDID1 = "__ANDROIDID1__"
    private const val APP = "__APP__"
    private const val REQUESTID = "__REQUESTID__"
    private const val TS = "__TS__"

    /**
     * 点击上报
     */
    fun reportClicked(context: Context, creativeBean: HBAdCreativeBean?) {
        // A null creative is ignored entirely: no link rewrite, no tracker request and no reporter
        // call.
        creativeBean ?: return
        // 增加广告参数
        addAdSourceParam(context, creativeBean)
        // 1：由秒针上报点击
        reportClickedByMiaoZhen(context, creativeBean)
        // 2：业务方上报点击
        val reporter = reportersMap[creativeBean.advertiser]
        // creativeBean.link has already been rewritten in place, so the reporter receives the
        // substituted URL. An unknown advertiser only logs, after any tracker request has already
        // been sent.
        if (reporter == null) {
            logd("上报异常，未找到reporter ${creativeBean.advertiser}")
        } else {
            reporter.reportClicked(context, creativeBean.link, creativeBean)
        }
    }

    /**
     * 添加广告参数，用来追踪广告信息
     */
    private fun addAdSourceParam(context: Context, creativeBean: HBAdCreativeBean) {
        // A null link leaves the bean unchanged; otherwise the link is overwritten with the
        // substituted URL, using the bean's _liveUUID for __REQUESTID__.
        val link = creativeBean.link ?: return
        creativeBean.link = replaceAdSourceParamV2(context, link, creativeBean._liveUUID)
    }

    /**
     * 点击上报，携带业务信息
     * @param extend 业务扩展信息
     */
    fun reportClickedWithBusInfo(context: Context,
                                 creativeBean: HBAdCreativeBean?,
                                 extend: ExtendParams
    ) {
        creativeBean ?: return
        // 增加广告参数
        addAdSourceParam(context, creativeBean)
        // 1：由秒针上报点击
        reportClickedByMiaoZhen(context, creativeBean)
        // 2：业务方上报点击
        val reporter = reportersMap[creativeBean.advertiser]
        if (reporter == null) {
            logd("上报异常，未找到reporter ${creativeBean.advertiser}")
        }  else {
            // The flow matches reportClicked, but this reporter gets the whole bean plus extend
            // and reads the rewritten link from the bean.
            reporter.reportClickedWithBusInfo(context, creativeBean, extend)
        }
    }

    private fun reportClickedByMiaoZhen(context: Context, creativeBean: HBAdCreativeBean?) {
        creativeBean ?: return
        // 如果是秒针系的才上报点击
        if (!creativeBean.partnersPlan) return
        // Creatives without partnersPlan, or whose isClick is already true, send nothing; isClick
        // is only read here.
        if (creativeBean.isClick) return
        val trackInfo = creativeBean.trackerInfo
        val tracker = trackInfo?.miaozhen
        // The single clickTracker is sent first, then each entry of clickTrackers. Null trackers
        // or URLs fall through to reportMiaoZhen, which returns early on null or blank input.
        val url = tracker?.clickTracker
        reportMiaoZhen(context, url, creativeBean._liveUUID)
        tracker?.clickTrackers?.forEach { url ->
            reportMiaoZhen(context, url, creativeBean._liveUUID)
        }
    }


    /**
     * 曝光上报
     * @param isRealTime 是否是实时的，如果是实时的当一个创意曝光多次时，会多次进行曝光
     */
    fun reportImpression(context: Context,
                         isRealTime: Boolean,
                         creativeBean: HBAdCreativeBean?) {
        creativeBean ?: return
        val reporter = reportersMap[creativeBean.advertiser]

        // Tracker impressions go only to partnersPlan creatives not yet marked isExposure, and are
        // sent whether or not a reporter is registered; isRealTime only reaches the reporter.
        if (creativeBean.partnersPlan && !creativeBean.isExposure) {
            val trackInfo = creativeBean.trackerInfo
            val tracker = trackInfo?.miaozhen
            if (tracker != null) {
                val url = tracker.exposeTracker
                reportMiaoZhen(context, url, creativeBean._liveUUID)
                tracker.exposeTrackers?.forEach {
                    reportMiaoZhen(context, it, creativeBean._liveUUID)
                }
            }
        }

        if (reporter == null) {
            logd("上报异常，未找到reporter ${creativeBean.advertiser}")
        } else {
            reporter.reportImpression(context, isRealTime, creativeBean)
        }
    }

    /**
     * 跳转链接，跳转前替换链接中的广告参数
     */
    fun openUrl(context: Context, creativeBean: HBAdCreativeBean?, url: String?) {
        var finalUrl = url
        // A null or blank url skips substitution and is passed on unchanged. With a null creative
        // the uuid is null, so __REQUESTID__ stays in place.
        if (!url.isNullOrBlank()) {
            finalUrl = replaceAdSourceParamV2(context, url, creativeBean?._liveUUID)
        }
        val reporter = reportersMap[creativeBean?.advertiser ?: ""]
        if (reporter == null) {
            logd("上报异常，未找到reporter ${creativeBean?.advertiser}")
        } else {
            reporter.openUrl(context, finalUrl)
        }
    }

    fun registerReporter(advertiser: String, reporter: IReporter) {
        // The first registration wins: a second reporter for the same advertiser is ignored with a
        // log, not swapped in.
        if (reportersMap.keys.contains(advertiser)) {
            logd("已经注册过改广告主，不需要重复注册！")
            return
        }
        reportersMap[advertiser] = reporter
    }

    /**
     * 替换目标页面的字段
     */
    fun replaceAdSourceParam(context: Context, orgLink: String?): String {
        return replaceAdSourceParamV2(context, orgLink, null)
    }

    /**
     * 替换目标页面的字段
     */
    fun replaceAdSourceParamV2(context: Context, orgLink: String?, uuid: String?): String {
        // A null link becomes empty and comes back as "". Tokens are checked in a fixed order,
        // each on the result of the previous step.
        var replaceUrl = orgLink ?: ""
        /**
         *  操作系统类型，Android 为 0
         */
        if (replaceUrl.contains(OS)) {
            replaceUrl = replaceUrl.replace(OS, "0")
        }
        // IP
        val ip = NetWorkUtils.getIPAddress(context)
        if (replaceUrl.contains(IP) && !ip.isNullOrBlank()) {
            replaceUrl = replaceUrl.replace(IP, ip)
        }
        // OAID
        val oaid = DeviceInfoUtil.oaidInfo.oaid
        if (replaceUrl.contains(OAID) && !oaid.isNullOrBlank()) {
            replaceUrl = replaceUrl.replace(OAID, oaid)
        }
        // IMEI
        val imei = DeviceUtils.getImei(context)
        if (replaceUrl.contains(IMEI) && !imei.isNullOrBlank()) {
            // The IMEI is read again for hashing, and if the MD5 result is null the token is
            // written back unchanged.
            replaceUrl = replaceUrl.replace(IMEI, EncryptUtils.encryptMD5ToString(DeviceUtils.getImei(context)) ?: IMEI)
        }
        // Android Id  ANDROIDID 大写为 Md5加密的，ANDROIDID1为未加密的
        val androidId = DeviceUtils.getAndroidID(context)
        // Both Android ID tokens depend on one non-blank read: __ANDROIDID1__ gets the raw value
        // and __ANDROIDID__ its MD5 hash, falling back to the token if the hash is null.
        if (!androidId.isNullOrBlank()) {
            if (replaceUrl.contains(ANDROIDID1)) {
                replaceUrl = replaceUrl.replace(ANDROIDID1, androidId)
            }
            if (replaceUrl.contains(ANDROIDID)) {
                replaceUrl = replaceUrl.replace(ANDROIDID, EncryptUtils.encryptMD5ToString(androidId) ?: ANDROIDID)
            }
        }
        // TS 单位秒
        if (replaceUrl.contains(TS)) {
            // Integer division gives whole seconds, for example 1234567 ms becomes "1234".
            replaceUrl = replaceUrl.replace(TS, (System.currentTimeMillis() / 1000).toString())
        }
        // APP，需要encodeURIComponent
        val appPackageName = AppUtils.getAppPackageName(context)
        if (replaceUrl.contains(APP) && !appPackageName.isNullOrBlank()) {
            // The package name is URL-encoded before insertion; a null encoding result leaves the
            // token in place.
            replaceUrl = replaceUrl.replace(APP, EncodeUtils.urlEncode(appPackageName) ?: APP)
        }
        // REQUESTID
        if (replaceUrl.contains(REQUESTID) && !uuid.isNullOrBlank()) {
            replaceUrl = replaceUrl.replace(REQUESTID, uuid)
        }
        return replaceUrl
    }

    /**
     * 获取UA，非可见 ASCII 字符转为 \\uXXXX 形式
     */
    private fun getUserAgent(context: Context): String {
        val result = DeviceMeta.getInstance(context).userAgent
        val sb = StringBuffer()
        result.forEach {
            if (it.code in 32..126) {
                sb.append(it)
            } else {
                sb.append(String.format("\\u%04x", it.code))
            }
        }
        return sb.toString()
    }

    private fun reportMiaoZhen(context: Context, url: String?, uuid: String?) {
        if (url.isNullOrBlank()) return
        var replaceUrl = replaceAdSourceParamV2(context, url, uuid)
        if (replaceUrl.isBlank()) return
        // Blank input, a blank result, or a result without an http or https scheme ends silently
        // before Request.Builder.url could reject it.
        if (!(replaceUrl.startsWith("http://") || replaceUrl.startsWith("https://"))) return
        // User-Agent is removed and then added, so the request carries exactly one value, the
        // escaped one from getUserAgent.
        val request = Request.Builder()
            .url(replaceUrl)
            .get()
            .removeHeader("User-Agent")
            .addHeader(
                "User-Agent",
                getUserAgent(context)
            )
            .build()
        // Only an HBAdsConfig supplies a client; any other config type logs its class and the
        // request is dropped.
        val okClient = when (AdsUtil.getAdsConfig()) {
            is HBAdsConfig -> (AdsUtil.getAdsConfig() as HBAdsConfig).okClient
            else -> {
                loge("上报秒针Request:${AdsUtil.getAdsConfig().javaClass}")
                null
            }
        }
        okClient?.newCall(request)?.let {
            logd("上报秒针Request:${replaceUrl}")
            // The call is asynchronous, so this returns before the request completes. Failures are
            // only logged with no retry, and onResponse closes the response to release the
            // connection.
            it.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    logd("上报失败:$replaceUrl")
                }

                override fun onResponse(call: Call, response: Response) {
                    logd("上报Header:${call.request().headers}")
                    logd("上报成功:$replaceUrl,response:$response")
                    response.close()
                }
            })
        }
    }
}
