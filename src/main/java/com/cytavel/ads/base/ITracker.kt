/*
 * Declares the reporting calls for an ad creative: show, click, feedback, third-party show and
 * exceptions with a code and message. Every call also takes extra ExtendParams.
 */
package com.cytavel.ads.base

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.reporter.ExtendParams

interface ITracker {
    fun reportShow(creativeBean: HBAdCreativeBean, extend: ExtendParams)

    fun reportClick(creativeBean: HBAdCreativeBean, extend: ExtendParams)

    fun reportFeedback(creativeBean: HBAdCreativeBean, extend: ExtendParams)

    fun reportException(
        creativeBean: HBAdCreativeBean,
        code: Int,
        msg: String,
        extend: ExtendParams
    )

    fun reportThirdShow(creativeBean: HBAdCreativeBean, extend: ExtendParams)
}
