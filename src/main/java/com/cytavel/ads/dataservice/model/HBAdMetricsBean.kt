package com.cytavel.ads.dataservice.model

/**
 * The ad positions (adm) that a page got, to report exposures and clicks by position and creative.
 */
open class HBAdMetricsBean(var adm: List<HBAdSourcesBean>? = null)
