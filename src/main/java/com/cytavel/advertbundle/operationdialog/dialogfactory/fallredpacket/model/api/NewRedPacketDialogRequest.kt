/*
 * Request model for the "moon.scene.launch" action. It has the usage-scene fields plus a read-only
 * param map fixed to goodLuckVer "1", and reads its location fields from LocationManager at
 * construction.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("moon.scene.launch")
class NewRedPacketDialogRequest(var department: String, var visit: String? = null, val scene: String? = null) : BaseApiModel() {
    val channelId = "4"
    val cityCode: String? = LocationManager.getInstance().street
    val adCode: String? = LocationManager.getInstance().city
    val param: Map<String, Any>? = mapOf("goodLuckVer" to "1")
}
