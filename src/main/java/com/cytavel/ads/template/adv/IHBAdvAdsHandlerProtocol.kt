package com.cytavel.ads.template.adv

/**
 * What a render may ask of the template that holds it.
 */
interface IHBAdvAdsHandlerProtocol {
    fun doCloseAd()
}
