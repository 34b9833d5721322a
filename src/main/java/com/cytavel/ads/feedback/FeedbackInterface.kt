package com.cytavel.ads.feedback

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean

/**
 * What a card's feedback (e.g. "not interested") does in its ad view.
 */
interface FeedbackInterface {
    fun getAdSourcesBeanData(): HBAdSourcesBean

    /** Removes the creative's card; false when the view can't remove a single card. */
    fun removeItem(hbAdCreativeBean: HBAdCreativeBean?): Boolean

    fun processAllDetele()

    fun feedbackBtnClick()

    fun feedbackPopDismiss()
}
