package com.cytavel.ads.base

import com.cytavel.ads.dataservice.model.HBAdSourcesBean

/**
 * Told when a template changed a creative of the shown ad data.
 */
interface IOnAdDataChangedListener {
    fun onAdDataChanged(adSourcesBean: HBAdSourcesBean)
}
