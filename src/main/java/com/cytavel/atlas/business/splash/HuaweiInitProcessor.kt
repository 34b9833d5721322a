/*
 * Fills the delivery channel and task id of an init request from the app market's attribution
 * record, read at most once per install. applyOnce checks a stored flag. If the flag is absent,
 * queryAttribution sets it on matching devices and queries the content provider with this package
 * name. It then parses the trackId column as JSON and copies channel and taskid onto the same
 * request, which is returned in every case.
 */
package com.cytavel.atlas.business.splash

import android.content.Context
import android.net.Uri
import android.os.Build

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.SPUtils
import com.cytavel.homepage.attrbution.ChannelAtribution.AttributionData
import com.cytavel.atlas.business.splash.model.api.InitClientIdApiRequest

import kotlin.jvm.JvmStatic

object HuaweiInitProcessor {
  const val CHECKED_FLAG_KEY = "HuaweiClientIdIntelliPackage"
  const val CONTENT_URI = "content://com.huawei.appmarket.commondata/item/5"
  const val REFERRER_COLUMN = "referrer"
  const val TRACK_ID_COLUMN = "trackId"

  // Queries the Huawei app market attribution only once per install
  @JvmStatic
  fun applyOnce(
    context: Context,
    request: InitClientIdApiRequest
  ) = if (SPUtils.getInstance().contains(CHECKED_FLAG_KEY)) request else queryAttribution(context, request)

  fun queryAttribution(
    context: Context,
    request: InitClientIdApiRequest
  ): InitClientIdApiRequest {
    // Other manufacturers never get the flag set, so each applyOnce call on them runs this check
    // again.
    if (Build.MANUFACTURER == "huawei" || Build.MANUFACTURER == "HUAWEI") {
      // The flag is set before querying, so an empty or failing query is not retried.
      SPUtils.getInstance().put(CHECKED_FLAG_KEY, true)
      try {
        val cursor = context.contentResolver.query(
          Uri.parse(CONTENT_URI), null, null,
          arrayOf(context.packageName), null, null
        ) ?: return request
        val trackId = try {
          cursor.moveToFirst()
          val referrer = cursor.getString(cursor.getColumnIndex(REFERRER_COLUMN))
          cursor.getString(cursor.getColumnIndex(TRACK_ID_COLUMN))
        } catch (e: Exception) {
          cursor.close()
          throw e
        }
        var data: AttributionData
        var channel: String? = null
        var callback: String? = null
        var taskId: String? = null
        try {
          data = JSON.parseObject(trackId, AttributionData::class.java)
          channel = data.channel
          callback = data.callback
          taskId = data.taskid
        } catch (e: Exception) {
          e.printStackTrace()
          cursor.close()
        }
        cursor.close()
        // Without a channel, including when the JSON fails to parse, the request is returned as it
        // was.
        if (channel == null) return request
        request.deliveryChannel = channel
        request.deliveryTaskId = taskId
      } catch (e: Exception) {
        e.printStackTrace()
      }
      return request
    }
    return request
  }

}
