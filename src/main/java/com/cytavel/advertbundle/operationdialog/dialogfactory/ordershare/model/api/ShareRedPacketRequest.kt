/*
 * Request for the applyPacket action: an order id plus a fixed channel id and two location values
 * read from LocationManager when the object is built.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue(value="activity.redpacket.applyPacket")
class ShareRedPacketRequest(var orderId: String?):BaseApiModel() {
    val channelId :String ="4"
    val cityCode = LocationManager.getInstance().street
    val adCode = LocationManager.getInstance().city
}
