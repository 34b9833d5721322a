/*
 * Request model for the annotated action: it carries the given activity code and parameter, a
 * constant method name, and two LocationManager values read when the object is built.
 */
package com.cytavel.advertbundle.ads.homepage.actions.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("activity.dispatcher.distribute")
class ReceiveTaskRequest(var activityCode: String, var param: String?) : BaseApiModel() {
    val methodName = "acceptTask"
    val cityCode: String? = LocationManager.getInstance().street
    val adCode: String? = LocationManager.getInstance().city
}
