/*
 * Declares ad click callbacks: one for clicks with no view, such as interstitial or rewarded ads,
 * and one that also carries the clicked view; position defaults to 0.
 */
package com.cytavel.ads.base

import android.view.View
import com.cytavel.ads.dataservice.model.HBAdCreativeBean

interface AdClickListener {

    /**
     * 适用于点击不是view响应，比如插屏、奖励式广告
     */
    fun onAdClicked(position: Int = 0, creative: HBAdCreativeBean)

    /**
     * 适用于点击是view，比如信息流广告，或者手动view去响应
     */
    fun onAdClicked(view: View, position: Int = 0, creative: HBAdCreativeBean)
}
