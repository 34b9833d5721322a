package com.cytavel.ads.library_ads_base.core

interface IFeedAdRequestListener<T> : IAdRequestListener<T> {
    fun onAdRenderSuccess()
}
