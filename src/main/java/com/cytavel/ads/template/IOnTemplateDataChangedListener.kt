package com.cytavel.ads.template

import com.cytavel.ads.dataservice.model.HBAdCreativeBean

/**
 * Told when a template changed the data of the creative it shows.
 */
interface IOnTemplateDataChangedListener {
    fun onTemplateDataChanged(creativeBean: HBAdCreativeBean)
}
