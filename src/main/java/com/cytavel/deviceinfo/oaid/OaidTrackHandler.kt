/*
 * Records OAID timing and cache use, and turns SDK return codes into readable descriptions. Start
 * and end times go into the shared DeviceInfoUtil.oaidInfo as wall-clock milliseconds; MiitHelper
 * sets the start before loading the SDK and the end only when an OAID arrives.
 */
package com.cytavel.deviceinfo.oaid

import android.content.Context
import com.cytavel.deviceinfo.DeviceInfoUtil
import com.cytavel.deviceinfo.util.SPHelper

object OaidTrackHandler {

    fun markReadFromCache(context: Context?) {
        if (context != null) {
            SPHelper.prefs(context).edit().putBoolean("readFromCache", true).apply()
        }
    }

    fun recordStartTime(context: Context?) {
        DeviceInfoUtil.oaidInfo.startTime = System.currentTimeMillis()
    }

    fun recordEndTime(context: Context?) {
        DeviceInfoUtil.oaidInfo.endTime = System.currentTimeMillis()
    }

    /**
     * Null and unlisted codes get the generic else text.
     */
    fun describeCode(code: Int?): String {
        return when (code) {
            1008614 -> "调用成功，获取接口是异步的"
            1008610 -> "调用成功，获取接口是同步的"
            1008612 -> "不支持的设备"
            1008613 -> "加载配置文件出错"
            1008611 -> "不支持的厂商"
            1008616 -> "证书未初始化或证书无效"
            1008615 -> "sdk 调用出错"
            1 -> "初始化失败"

            else -> "sdk 其他原因"
        }
    }
}
