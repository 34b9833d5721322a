package com.cytavel.advertbundle.splash.model.entity

import com.cytavel.bundlelibrary.model.Model

/**
 * The start configuration's answer as the splash download reads it: the splash ads and the
 * location positions.
 */
class SplashAdvertInfo {
    var guideInfo: List<AdInfo>? = null
    var posInfo: Model? = null
    var evPosInfo: Model? = null
    var taxiPosInfo: Model? = null
    var endPosInfo: Model? = null
    var evEndPosInfo: Model? = null
}
