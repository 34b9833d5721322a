package com.cytavel.advertbundle.interact.adverts

import com.cytavel.advertbundle.model.MsgContentModel

/**
 * An advert made from a pushed event: it loads what the event asks for.
 */
interface IAdvert {
    fun loadAdvert(model: MsgContentModel)
}
