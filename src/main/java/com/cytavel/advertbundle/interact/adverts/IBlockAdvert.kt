package com.cytavel.advertbundle.interact.adverts

import com.cytavel.advertbundle.model.MsgContentModel

/**
 * An advert the page waits for; it fails when it is not loaded within the timeout.
 */
interface IBlockAdvert : IAdvert {
    fun loadAdvert(model: MsgContentModel, timeoutInterval: Long)
}
