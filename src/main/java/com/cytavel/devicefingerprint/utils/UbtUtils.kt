/*
 * Sends risk-category tracking events to HiUBT off the main thread, filling in a user identifier
 * before each send. The object is its own coroutine scope on Dispatchers.Main with a
 * SupervisorJob, so one failed launch does not cancel the others. Each send switches to
 * Dispatchers.IO. The user ID comes from the user database accessor, then falls back to a SID in
 * shared preferences, then to an empty string.
 */
package com.cytavel.devicefingerprint.utils

import android.content.Context
import android.util.Log
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object UbtUtils:CoroutineScope{
    /**
     * This is a getter rather than an initializer, so it reads mainContext at call time even
     * though that field is declared below it.
     */
    override val coroutineContext: CoroutineContext
        get() = mainContext
    private val mainContext = Dispatchers.Main + SupervisorJob()
    /**
     * Builds a business-info map in which each string is both key and value, then tracks it under
     * the given event ID. Every error is swallowed.
     */
    private fun realTrace(list: HashSet<String>,appTraceEventId: String){
        launch(Dispatchers.IO) {
            try {
                Logger.info("trackNetease", "trackEventWithPointId begin is called/,list.size=${list.size}")
                val map = hashMapOf<String, String>()
                list.forEach { str ->
                    map[str] = str
                }
                val ubtEvent = BasePointUbtEvent(appTraceEventId,"risk")
                ubtEvent.putAllBusinessInfo(map)
                HiUBT.getInstance().track(ubtEvent)
                Logger.info("trackNetease", "trackEventWithPointId,end is/called")
            }catch (t:Throwable){}
        }
    }     
    /**
     * 获取 riskControlSid（风控 SID）
     */
    fun getRiskControlSid(context: Context): String? {
        return SPHandle.getInstance(context, "sp_risk_control")
            .getString("key_sp_risk_control_sid")
            ?.takeIf { it.isNotEmpty() }  // 若原值是 ""，把它变成 null，表示"无效"
    }
    /**
     * 获取用户ID
     * 优先级：
     * 1. DBAccessor.getInstance().getUserAccessor().userNewId 的返回值（非 null 时最优先）
     * 2. 本地存储的风控 SID：getRiskControlSid()
     * 3. 最终兜底：若两者均为 null，返回空字符串 ""
     */
    fun getUserId(context: Context): String {
        return try {
            val userId = DBAccessor.getInstance().getUserAccessor().userNewId
            when {
                userId != null -> userId
                else -> getRiskControlSid(context) ?: ""
            }
        } catch (e: Exception) {
            Log.e("trackNetease", "Error fetching user ID", e)
            // 异常时降级到风控 SID
            getRiskControlSid(context) ?: run {
                Log.w("trackNetease", "RiskControlSid is null after exception, using empty string")
                ""
            }
        }
    }

    fun trackEvent(
        context: Context,
        contextData: HashMap<String, String>,
        appTraceEventId: String
    ) {
        try {
            // Returns immediately; the tracking, including the user lookup, runs later on the IO
            // dispatcher.
            launch(Dispatchers.IO) {
                try {
                    Logger.info(
                       "trackNeteases",
                        "trackEventWithPointId begin is called/,list.size=${contextData.size}"
                    )

                    // Mutates the caller's map in place and overwrites any existing userNewId
                    // entry before the map is handed to the event.
                    contextData["userNewId"] = getUserId(context)

                    val ubtEvent = BasePointUbtEvent(appTraceEventId, "risk")
                    ubtEvent.putAllBusinessInfo(contextData)
                    HiUBT.getInstance().track(ubtEvent)
                    Logger.info("trackNetease", "$appTraceEventId,end is" + "/called")
                } catch (t: Throwable) {
                    Log.e("trackNetease", "trackEventWithPointId,e=${t.message}", t)
                }
            }
        } catch (e: Throwable) {
            // This only catches failures in launching the coroutine itself; errors inside the
            // coroutine are logged by the inner handler.
            Logger.info("trackNetease", "trackEventWithPointId,e=${e.message}")
        }
    }

}
