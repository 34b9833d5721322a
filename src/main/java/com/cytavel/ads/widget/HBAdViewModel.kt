/*
 * Loads ad data for one ad unit through AdsRepository and publishes the matching HBAdSourcesBean
 * through LiveData. loadAd checks the unit id, runs the request inside quickLaunch callbacks and
 * picks the returned entry whose impid equals the unit id. In viewModelScope it first prepares
 * third-party creatives with checkAdsThirdPartner, then passes the bean to the overridable
 * pretreatmentData, whose success callback sets the LiveData value. Empty results, failures and
 * exceptions go to the optional AdExceptionListener with numeric codes.
 */
package com.cytavel.ads.widget

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.ads.base.AdExceptionListener
import com.cytavel.ads.base.viewmodel.BaseViewModel
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.OutAdPlInfo
import com.cytavel.ads.ext.logd
import com.cytavel.ads.platforms.PlatformInstaller
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.AdsUtil
import kotlinx.coroutines.launch

open class HBAdViewModel : BaseViewModel() {

    /**
     * Only the success callback in loadAd writes this; observers read it through adsSourcesBean.
     */
    private val liveData = MutableLiveData<HBAdSourcesBean>()

    /**
     * 监听API返回的广告数据
     */
    val adsSourcesBean: MutableLiveData<HBAdSourcesBean>
        get() = liveData

    private fun checkAdsThirdPartner(adSourcesBean: HBAdSourcesBean) {
        // A missing ext or slotType becomes -1, which is still passed on to TemplateType when a
        // fallback template is needed.
        val slotType = adSourcesBean.ext?.slotType?: -1
        val resourceMappings = adSourcesBean.resourceMappings
        val creativeList = adSourcesBean.creative

        // 第三方参数不完整的创意，之后会被移除
        val creative = ArrayList<HBAdCreativeBean>()
        // Creatives with a blank thirdPartner are dropped by the first filter and so never reach
        // the removal list. The second predicate returns true only for partner creatives that
        // cannot be set up, so `creative` ends up holding exactly the ones to remove.
        creativeList?.filter { creativeBean ->
            !creativeBean.thirdPartner.isNullOrBlank()
        }?.filter { creativeBean ->
            val templateId = if (creativeBean.templateId.isNullOrBlank() || creativeBean.templateId == "temp_empty") {
                val thirdTemplateId = creativeBean.ext?.thirdTemplateId
                if (thirdTemplateId.isNullOrBlank()) {
                    TemplateType.generateTemplateTypeWithSlotType(slotType)
                } else {
                    if (creativeBean.ext?.thirdTemplateId == "temp_empty") {
                        TemplateType.generateTemplateTypeWithSlotType(slotType)
                    } else {
                        creativeBean.ext?.thirdTemplateId
                    }
                }
            } else {
                creativeBean.ext?.thirdTemplateId?.takeUnless { it.isBlank() } ?: creativeBean.templateId
            }
            val appId = resourceMappings?.getAppIdWithCreativeId(creativeBean.id)
            val id = resourceMappings?.getSlotIdWithCreativeId(creativeBean.id)

            // A creative is kept only when its creative id maps to both an app id and a slot id
            // and its resolved template passes checkThirdAdData.
            if (!appId.isNullOrBlank()) {
                if (!(id.isNullOrBlank() || !checkThirdAdData(creativeBean, templateId))) {
                    // The resolved template id is written back onto the creative, so later code
                    // sees the fallback value rather than "temp_empty" or blank.
                    creativeBean.templateId = templateId
                    val outAdPlInfo = OutAdPlInfo().apply {
                        this.injectSlotAppId(appId)
                        this.injectSlotAdId(id)
                    }
                    // 解析完后 存入第三方 参数
                    creativeBean._outAdPlInfo = outAdPlInfo
                    // The !! relies on the first filter having removed blank thirdPartner values.
                    // Initialisation runs once for each kept creative, even when several creatives
                    // share the same partner.
                    PlatformInstaller.init(context = AdsUtil.app, thirdPartner = creativeBean.thirdPartner!!, appId = appId)
                    false
                } else {
                    true
                }
            } else {
                true
            }
        }?.let {
            creative.addAll(it)
        }

        // When every partner creative is valid, the list is left as it was.
        if (creative.isNotEmpty()) {
            adSourcesBean.creative = creativeList?.filter { !creative.contains(it) }
        }

    }

    /**
     * Only the unified native template needs an extra field, modeSegment.ext.usageScenario; the
     * banner and feed templates pass as they are, and any other id fails.
     */
    private fun checkThirdAdData(CreativeBean: HBAdCreativeBean, templateId: String?): Boolean {
        if (templateId.isNullOrBlank()) {
            return false
        }
        return when (templateId) {
            "temp_native_unified" -> {
                    val usageScenario = CreativeBean.modeSegment?.ext?.usageScenario
                    !usageScenario.isNullOrBlank()
            }
            "_temp_banner_ad_",
            "_temp_feed_ad_"
            -> true
            else -> {
                false
            }
        }
    }

    /**
     * 处理 `adSourcesBean` 中 `creative` 信息
     */
    open suspend fun pretreatmentData(
        adSourcesBean: HBAdSourcesBean,
        success: (adSourcesBean : HBAdSourcesBean) -> Unit,
        error: ((code: Int, message: String) -> Unit)?
        ) = success(adSourcesBean)

    /**
     * Delegates to AdsRepository.hasCache with the unit id unchanged, null included.
     */
    fun hasCache(adUnitId: String?) = AdsRepository.hasCache(adUnitId)

    /**
     * 获取广告API接口数据
     *
     *
     * @param   adUnitId        广告位id
     * @param   view  接口请求失败，或者返回错误值监听
     * @param   object          额外参数
     * @param   partnerData          第三方广告位
     */
    fun loadAd(
        adUnitId: String?,
        `object`: Any?,
        tactics: Tactics,
        view: AdExceptionListener?,
        partnerData : HBAdSourcesBean? = null
    ) {
        // An empty id is reported as code 7 and no request is started.
        if(adUnitId.isNullOrEmpty()) {
            logd("adUnitId 不能为空!")
            view?.onExceptionListener(7, "adUnitId 不能为空!")
            return
        }
        // The extra parameter is sent keyed by the unit id, or no map is sent when it is null.
        val data = if (`object` == null) null else mapOf(adUnitId to `object`)
        // The request lambda reads this flag, so its value depends on onStart having run first;
        // only ReadCacheAndNet and ReadNetAndCache set it to true.
        var readCache = false
        quickLaunch {
            onStart {
                when (tactics) {
                    Tactics.ReadNet -> logd("发起网络请求----${adUnitId}")
                    Tactics.ReadCacheAndNet -> {
                        readCache = true
                        logd("先获取缓存，没有缓存则发起网络请求----${adUnitId}")
                    }
                    Tactics.ReadCache -> logd("获取本地缓存----${adUnitId}")
                    Tactics.ReadNetAndCache -> {
                        readCache = true
                        logd("发起网络请求并缓存----${adUnitId}")
                    }
                    Tactics.ReadPartner -> {
                        logd("加载占位数据----${adUnitId}")
                    }
                }
            }

            // A null response, or one with no adm entry for this unit, is reported as code 1.
            onSuccess { it: HBAdContent? ->

                val bean = it?.adm?.firstOrNull { adUnitId == it.impid }
                if (bean == null) {
                    view?.onExceptionListener(1, "接口返回数据为空")
                } else {
                    // 处理 数据
                    viewModelScope.launch {

                        // This runs before pretreatmentData, so overrides receive creatives that
                        // have already been filtered and given partner ids.
                        checkAdsThirdPartner(bean)
                        pretreatmentData(
                            bean,
                            success = {
                                liveData.value = it
                            },
                            error = { code: Int, message: String ->
                                view?.onExceptionListener(
                                    code,
                                    message
                                )
                            }
                        )
                    }
                }
            }

            onFail { code, message ->
                view?.onExceptionListener(code, message ?: "网络错误")
                logd("code---:$code,message----:$message")
            }

            onException {
                // Exceptions are reported as code 2, and the exception's message is only logged.
                view?.onExceptionListener(2, "网络错误")
                it?.localizedMessage?.let { message -> logd(message) }
            }

            request {
                AdsRepository.loadAds(
                    tactics = tactics,
                    readCache = readCache,
                    data = data,
                    partnerData = partnerData,
                    adUnitId
                )
            }
        }
    }
}
