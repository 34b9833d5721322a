package com.cytavel.ads.reporter

import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdCreativeBean

/**
 *desc   : 上报接口
 */
interface IReporter {

    /**
     * 点击上报
     * @param link 真实跳转链接
     * @param adCreativeBean 具体的创意信息
     */
    fun reportClicked(context: Context, link: String?, adCreativeBean: Any?)

    /**
     * 点击上报，携带业务信息
     * @param extend 业务扩展信息
     */
    fun reportClickedWithBusInfo(context: Context, adCreativeBean: Any?, extend: ExtendParams)

    /**
     * 曝光上报
     * @param isRealTime 是否实时上报
     * @param data 曝光的广告在创意bean
     */
    fun reportImpression(context: Context, isRealTime: Boolean, data: Any?)

    /**
     * 曝光上报，携带业务信息
     */
    fun reportExposeWithBusInfo(adCreativeBean: HBAdCreativeBean, extend: ExtendParams)

    /**
     * 跳转URL
     */
    fun openUrl(context: Context, url: String?) {
    }

}
