package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Takes the awards of a falling red packet: the activity and its [ParamBean] as JSON, through the
 * activity dispatcher.
 */
@ActionValue("activity.dispatcher.distribute")
class ReceiveFallRedRacketRequest(var activityCode: String, var param: String?) : BaseApiModel() {
    val methodName = "receiveAward"
    val cityCode: String? = LocationManager.getInstance().street
    val adCode: String? = LocationManager.getInstance().city
}
