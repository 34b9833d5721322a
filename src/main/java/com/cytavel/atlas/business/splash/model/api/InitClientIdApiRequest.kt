/*
 * Request body for the user.client.init action, whose initializers gather device, app, user,
 * network, push and notification state at construction. HuaweiInitProcessor can later fill
 * deliveryChannel and deliveryTaskId on the same instance.
 */
package com.cytavel.atlas.business.splash.model.api

import android.content.Context
import android.os.Build

import com.cytavel.atlas.utils.NotificationUtils
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.bundlelibrary.util.SysUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.deviceinfo.DeviceInfoUtil
import com.cytavel.deviceinfo.DeviceMeta
import com.cytavel.deviceinfo.PrivacyMeta
import com.cytavel.hiubt.utils.WANIPHelper
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.publicbundle.sp.SPHandle

@ActionValue("user.client.init")
class InitClientIdApiRequest(context: Context) : BaseApiModel() {
  var identifier = SysUtils.getIdentifier(context)
  var appVersion = AppUtils.getVersionName(context)
  var platform: Int = 1
  var phoneMode = Build.MODEL
  var deviceName = Build.DEVICE
  var osVersion = Build.VERSION.RELEASE
  var sourceId = AppUtils.getSourceId(context)
  var userGuid = DBAccessor.getInstance().getUserAccessor().getUserGuid()
  /**
   * imei starts empty and androidId is always empty.
   */
  var imei = ""
  /**
   * A null OAID is sent as an empty string rather than left out.
   */
  val oaId = DeviceInfoUtil.oaidInfo.oaid ?: ""
  val androidId = ""
  val ip = WANIPHelper.getIp()
  val userAgent = DeviceMeta.getInstance(context).userAgent
  /**
   * The MAC address is read only after privacy consent; otherwise an empty string is sent.
   */
  val mac =
    if (PrivacyUtils.isPrivacyAgreed(context)) PrivacyMeta.getMacAddress(context) else ""
  var deliveryChannel: String?=null
  var deliveryTaskId: String? = null
  /**
   * All three push fields read the same preference file; when no channel is stored, pushChannel
   * falls back to JG.
   */
  var pushFirm = SPHandle.getInstance(context, "sp_hello_bike_app")
    .getString("key_sp_push_firm", "")
  var pushChannel = SPHandle.getInstance(context, "sp_hello_bike_app")
    .getString("key_sp_push_channel", "JG")
  var deviceToken = SPHandle.getInstance(context, "sp_hello_bike_app")
    .getString("key_sp_push_device_token", "")

  // 1 when notifications are enabled, otherwise 0
  val notificationState =
    if (NotificationUtils.isNotificationEnabled(context)) 1 else 0
}
