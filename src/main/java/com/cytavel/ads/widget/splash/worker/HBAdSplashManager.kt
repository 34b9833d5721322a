/*
 * Picks which splash creative to show and keeps a per-creative show counter in preferences, keyed
 * by a fixed prefix plus the creative id. selectCreative keeps only creatives whose display period
 * contains the current time. Among them it prefers the highest-priority festival creative whose
 * festival time is today and whose count is under its cap. Otherwise it takes the first
 * non-festival creative that is under its cap or has a third partner, and reports the outcome
 * through the callbacks and its return value. saveTip increments the counter that isTodayShow
 * reads, and clear removes it; hasCacheFromAdUnitId runs the same selection on cached JSON.
 */
package com.cytavel.ads.widget.splash.worker

import android.graphics.Color
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.utils.DateFormatUtil
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.ads.utils.delegate.Preference

object HBAdSplashManager {

    private const val HB_AD_SPLASH_TIMES = "hb_ad_splash_times"

    /**
     * A null id or null cap yields false; otherwise the stored count (0 if never saved) must be
     * below the cap, so a cap of 3 allows counts 0, 1 and 2, and a cap of 0 never passes.
     */
    private fun isTodayShow(id: String?, maxTimes: Int? = 0): Boolean {
        if (id == null || maxTimes == null) return false

        val times by Preference(HB_AD_SPLASH_TIMES + id, 0)
        return times < maxTimes
    }

    /**
     * 清空某个广告的展示次数
     */
    fun clear(id: String?) {
        Preference.clearPreference(HB_AD_SPLASH_TIMES + id)
    }

    /**
     * 获取HBAdCreativeBean
     */
    fun getSplashCreativeBean(adSourcesBean: HBAdSourcesBean?): HBAdCreativeBean? {
        // Only the first creative is returned, after fillTracker is applied with the source's ext
        // and 0; a null or empty creative list gives null.
        adSourcesBean?.creative?.takeIf { it.size >= 1 }?.let {
            it[0]?.apply { fillTracker(adSourcesBean.ext, 0) }
        }.let {
            return it
        }
    }

    fun hasCacheFromAdUnitId(adUnitId: String): Boolean {
        // The flag is stored under the unit id plus HASADV_TAG, while the cached JSON sits under
        // the bare unit id.
        val hasAdv by Preference(adUnitId + HBSplashLoadDataWorker.HASADV_TAG, false)
        if (!hasAdv) {
            return false
        }
        val cache by Preference(adUnitId, "")
        // A missing or unparseable cache means no usable ad; on success only the error message is
        // logged, with no success callback.
        val bean = JsonUtils.fromJson(cache, HBAdSourcesBean::class.java) ?: return false
        return selectCreative(bean, null) { _, msg -> logd(msg) }
    }

    /**
     * Expects "rgba(r, g, b, a)" with a in 0..1; for example "rgba(255,0,0,0.5)" gives alpha 127 =
     * "7f" and the string "#7fff0000", and any split or number error keeps opaque white.
     */
    fun rgba2Color(rgbaOrg: String?): Int {
        var color = "#FFFFFFFF"
        rgbaOrg?.let {
            val rgba = it.replace(" ", "").replace("rgba(", "").replace(")", "")
            try {
                val rgbas = rgba.split(",")
                val a = (rgbas[3].toFloat() * 255).toInt().run {
                    Integer.toHexString(this).run {
                        if (length < 2) {
                            "0${this}"
                        } else {
                            this
                        }
                    }
                }
                val r = rgbas[0].toInt().run {
                    Integer.toHexString(this).run {
                        if (length < 2) {
                            "0${this}"
                        } else {
                            this
                        }
                    }
                }
                val g = rgbas[1].toInt().run {
                    Integer.toHexString(this).run {
                        if (length < 2) {
                            "0${this}"
                        } else {
                            this
                        }
                    }
                }
                val b = rgbas[2].toInt().run {
                    Integer.toHexString(this).run {
                        if (length < 2) {
                            "0${this}"
                        } else {
                            this
                        }
                    }
                }
                color = "#${a}${r}${g}${b}"
            } catch (e: Exception) {
            }
        }
        // parseColor can still reject a built string, for example when a component above 255 makes
        // it too long, so opaque white is used again.
        return try {
            Color.parseColor(color)
        } catch (e: Exception) {
            Color.parseColor("#FFFFFFFF")
        }
    }


    /**
     * 累加广告展示次数
     */
    fun saveTip(id: String?) {
        id ?: return
        // The property delegate reads the stored count and writes it back on assignment, so the
        // increment persists.
        var times by Preference(HB_AD_SPLASH_TIMES + id, 0)
        times += 1
        logd("当前广告展示次数time:$times")
    }

    /**
     * 从返回结果集中选择显示对象
     *
     * 判断条件：
     * - 在有效时间范围内的
     * - 每日总量未超过capFrequency，战港通的不受此限制
     * - 节日广告在有效节日时间范围内
     * - 每日总量未超过capFrequency，战港通的不受此限制
     *
     * @param success 成功回调
     * @param error 失败回调， 错误码及错误信息
     * @return true:可展示 false:不可展示
     */
    fun selectCreative(
        adSourcesBean: HBAdSourcesBean?,
        success: ((adSource: HBAdCreativeBean) -> Unit)?,
        error: ((code: Int, msg: String) -> Unit)?
    ): Boolean {
        adSourcesBean
            ?.creative
            ?.filter { creative ->
                //在有效时间范畴内
                creative.ext?.displayPeriod?.any {
                    val start = DateFormatUtil.dateToStamp(it.start)
                    val end = DateFormatUtil.dateToStamp(it.end)
                    val now = System.currentTimeMillis()
                    // Both ends are inclusive, and a creative with no ext or displayPeriod is
                    // dropped.
                    now in start..end
                } ?: false
            }
            ?.takeIf { it.isNotEmpty() }
            ?.let { filtered ->
                //满足节日广告策略的广告中 寻找符合的
                filtered.filter {
                    // Festival candidates need both a festival type and a festival time; they are
                    // tried in descending priority until one is under its cap and falls on today.
                    !it.findFestivalType().isNullOrEmpty() &&
                    !it.modeSegment?.festivalModel?.festivalTime.isNullOrEmpty()
                }.sortedByDescending { it.findFestivalPriority() }.firstOrNull {
                    isTodayShow(it.id, it.ext?.capFrequency)
                            && DateFormatUtil.hasOnTheSameDay(it.modeSegment?.festivalModel?.festivalTime)
                }?.let { adSource ->
                    //若有,且未超出每日展示次数,则展示
                    success?.invoke(adSource)
                    // Non-local return: it exits selectCreative, so the fallback below runs only
                    // when no festival creative qualified.
                    return true
                } ?: kotlin.run {
                    //无,则在普通广告中选择第一个符合条件的
                    val filteredSourcesBean = filtered.firstOrNull { creative ->
                        (creative.withThirdPartner() || isTodayShow(creative.id, creative.ext?.capFrequency)) && creative.findFestivalType().isNullOrEmpty()
                    } ?: run {
                        //超过疲劳度限制
                        error?.invoke(4, "超过疲劳度限制")
                        // Code 4: creatives were in period, but none qualified.
                        return false
                    }
                    success?.invoke(filteredSourcesBean)
                    return true
                }
            } ?: run {
            //不在活动生效时间范围内
            error?.invoke(6, "不在活动生效时间范围内")
            // Code 6 also covers a null bean, a null creative list, or one in which no creative is
            // in period.
            return false
        }
    }
}
