package com.cytavel.ads.platforms

import com.cytavel.ads.base.ITracker
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.container.PreloadResult

/**
 * Loads a creative's ad from its third-party platform; one kind per ad form.
 */
interface IPLAdLoader {
    fun bindTracker(tracker: ITracker?)

    suspend fun preload(createBean: HBAdCreativeBean?, widthDP: Float, heightDP: Float, slotId: String): PreloadResult

    fun onResume()

    fun release()
}
