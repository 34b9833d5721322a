package com.cytavel.advertbundle.ads.homepage.giftcard.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Takes the new user's gift. */
@ActionValue("user.newGift.receive")
class NewGiftReceiveRequest : BaseApiModel() {
    val cityCode: String? = LocationManager.getInstance().street
    val adCode: String? = LocationManager.getInstance().city
}
