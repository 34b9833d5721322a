/*
 * Pairs an activity code and component key with channel "4", the stored user mobile and two
 * LocationManager values, all read at construction. The generated equals and hashCode use only the
 * two constructor properties.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.mapbundle.LocationManager

data class ParamBean(var activityCode: String, var componentKey: String) {
    val channel = "4"
    val mobile: String? = DBAccessor.getInstance().userAccessor.mobile
    val cityCode: String? = LocationManager.getInstance().street
    val adCode: String? = LocationManager.getInstance().city
}
