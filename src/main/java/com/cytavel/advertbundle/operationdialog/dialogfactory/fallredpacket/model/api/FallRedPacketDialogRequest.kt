/*
 * Request model for the "activity.app.usageScene" action, where only department is required.
 * channelId is always "4", and both location fields come from LocationManager when the instance is
 * created.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("activity.app.usageScene")
class FallRedPacketDialogRequest(var department: String, var visit: String? = null, val scene: String? = null) : BaseApiModel() {
    val channelId = "4"
    val cityCode: String? = LocationManager.getInstance().street
    val adCode: String? = LocationManager.getInstance().city
}
