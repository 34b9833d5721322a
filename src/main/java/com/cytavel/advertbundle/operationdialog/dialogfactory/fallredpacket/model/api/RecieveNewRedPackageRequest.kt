/*
 * Request model for the "moon.scene.award" action. Unlike the launch request, it requires
 * activityCode, eventCode and scene. It sends the same fixed channelId "4" and goodLuckVer param,
 * with location read at construction.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("moon.scene.award")
class RecieveNewRedPackageRequest(val activityCode: String, var department: String, var eventCode: String, val scene: String) : BaseApiModel() {
    val channelId = "4"
    val cityCode: String? = LocationManager.getInstance().street
    val adCode: String? = LocationManager.getInstance().city
    val param: Map<String, Any>? = mapOf("goodLuckVer" to "1")
}
