/*
 * Request body for the client.init.getConfigData action, carrying device, app, user and location
 * fields.
 */
package com.cytavel.atlas.business.splash.model.api

import android.content.Context
import android.os.Build

import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.bundlelibrary.util.SysUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.publicbundle.utils.SystemUtils

/**
 * Every field is read once at construction, so a new instance is needed to pick up changed user or
 * location state.
 */
@Deprecated("this class is deprecated!")
@ActionValue("client.init.getConfigData")
class InitClientApiRequest(context: Context) : BaseApiModel() {
  var identifier = SysUtils.getIdentifier(context)
  var appVersion = AppUtils.getVersionName(context)
  var platform: Int = 1
  var phoneMode = Build.MODEL
  var osVersion = Build.VERSION.RELEASE
  var sourceId = AppUtils.getSourceId(context)
  var userId = DBAccessor.getInstance().getUserAccessor().getUserGuid()
  var imei = SystemUtils.getImei(context)
  /**
   * adCode takes the location manager's city and cityCode its street.
   */
  val adCode = LocationManager.getInstance().city
  val cityCode = LocationManager.getInstance().street
}
