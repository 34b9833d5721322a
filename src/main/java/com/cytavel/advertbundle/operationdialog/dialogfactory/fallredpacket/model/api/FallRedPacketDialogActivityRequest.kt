/*
 * Request model for the "activity.app.usageSceneByCode" action. It adds an activity code to the
 * usage-scene fields, and channelId is fixed at "4". cityCode and adCode are read from
 * LocationManager once, at construction.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("activity.app.usageSceneByCode")
class FallRedPacketDialogActivityRequest(var department: String, var visit: String? = null, var activityCode: String? = null, val scene: String? = null) : BaseApiModel() {
    val channelId = "4"
    val cityCode: String? = LocationManager.getInstance().street
    val adCode: String? = LocationManager.getInstance().city
}
