package com.cytavel.ads.dataservice.model

/**
 * What the splash page shows: the ad unit, the app logo (a drawable) and whether the bottom logo
 * area shows before the ad says otherwise.
 */
class HBSplashElementBean(
    var adUnitId: String? = null,
    var logoImage: Int? = 0,
    var defaultShowBottomView: Boolean = true
)
