package com.cytavel.ads.base.http.request.info

/**
 * A request's location, when the caller asks for the ads of a given city.
 */
data class ExtendGeoInfo(val cityCode: String?, val adCode: String?)
