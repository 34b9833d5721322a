package com.cytavel.ads.widget

import com.cytavel.ads.dataservice.model.HBAdCreativeBean

/**
 * The container of ad cards, asked by a card to take one creative out.
 */
interface IOnAdContainerHandler {
    fun removeAdCardItem(creativeBean: HBAdCreativeBean?)
}
