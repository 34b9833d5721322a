/*
 * Request model for the marketing.popupWindow action, carrying the caller's business type and two
 * location values read from LocationManager when the instance is built.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("marketing.popupWindow")
class HomePageDialogRequest(
    var businessType: Int,
) : BaseApiModel() {
    val cityCode: String? = LocationManager.getInstance().getStreet()
    val adCode: String? = LocationManager.getInstance().getCity()
}
