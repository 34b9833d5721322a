/*
 * Turns an init response body into InitClientDataNew by reading its data object and mapping each
 * sub-field with Gson or the entity's own parser.
 */
package com.cytavel.atlas.business.splash.model.api

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.atlas.business.splash.model.entity.InitClientDataNew
import com.cytavel.atlas.business.splash.model.entity.InitClientResultNew
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.publicbundle.logger.Logger

import org.json.JSONException
import org.json.JSONObject

object ClientHelper {
  const val INIT_CACHE = "InitClientDataNew"
  /**
   * A JSONException, for text that is not JSON or lacks a data object, is caught and yields null.
   * Missing sub-fields come back from optString as empty strings and are passed to the mappers as
   * they are.
   */
  fun parser(json: String?): InitClientDataNew? {
    try {
      Logger.log("AppLifecycleCallback", "startParser:$json")
      val dataObject = JSONObject(json).getJSONObject("data")

      val sInitClientInfo = InitClientDataNew()

      val clientInfoNew = dataObject.optString("clientInfoNew")
      sInitClientInfo.clientInfoNew =
        GsonUtils.fromJson(clientInfoNew, InitClientResultNew::class.java)

      val iconInfo = dataObject.optString("iconInfo")
      sInitClientInfo.parserBike(iconInfo)

      val versionInfo = dataObject.optString("versionInfo")
      sInitClientInfo.versionInfo = GsonUtils.fromJson(versionInfo, Model::class.java)
      // Defaults to true when the key is absent or its value cannot be read as a boolean.
      sInitClientInfo.showLiveCircle = dataObject.optBoolean("showLiveCircle", true)
      return sInitClientInfo
    } catch (e: JSONException) {
      e.printStackTrace()
    }
    Logger.log("AppLifecycleCallback", "endParser")
    return null
  }
}
