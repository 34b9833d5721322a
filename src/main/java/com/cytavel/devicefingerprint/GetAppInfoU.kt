package com.cytavel.devicefingerprint

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

/**
 * 应用信息采集与上报（风控）
 */
object GetAppInfoU {
    /** 已安装应用采集进行中 */
    @Volatile
    var installCollecting = false
        private set

    /**
     * 上报一个风控埋点；retry为已重试次数
     */
    fun realTraceDefault(params: Map<String, String>, retry: Int, eventId: String) {
        val event = BasePointUbtEvent(eventId, "risk")
        event.putAllBusinessInfo(HashMap(params))
        HiUBT.getInstance().track(event)
    }

    fun traceRunningApps(context: Context, eventId: String) {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val names = manager.runningAppProcesses.orEmpty().map { it.processName }
        realTraceDefault(names.associateWith { it }, 0, eventId)
    }

    fun traceInstalledApps(context: Context, eventId: String) {
        installCollecting = true
        try {
            val names = context.packageManager.getInstalledApplications(0)
                .filter { it.flags and ApplicationInfo.FLAG_SYSTEM == 0 }
                .map { it.packageName }
            realTraceDefault(names.associateWith { it }, 0, eventId)
        } finally {
            installCollecting = false
        }
    }
}
