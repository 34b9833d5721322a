package com.cytavel.advertbundle.ads.homepage.giftcard.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Asks for the new user's gift on the home page. */
@ActionValue("user.newGift.getInfo")
class NewGiftInfoRequest : BaseApiModel() {
    val cityCode: String? = LocationManager.getInstance().street
    val adCode: String? = LocationManager.getInstance().city
}
