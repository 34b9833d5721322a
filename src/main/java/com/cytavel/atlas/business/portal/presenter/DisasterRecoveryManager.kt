/*
 * Keeps continuous-crash recovery state in the SPHandle store named by CRASH_RECOVERY_SP_KEY: the
 * last recorded start duration, the crash count and a recovery flag. saveAppStartDuration keeps
 * the stored duration current. markAppStartAndDisplaySuccess uses that duration to pick a wait. It
 * then reports a fix only when the flag is 1, moves the flag to 2, resets the count to 0 and sends
 * a UBT event. This class only reads and clears the count. All work runs on one lazily created IO
 * coroutine scope, so both public calls return at once.
 */
package com.cytavel.atlas.business.portal.presenter

import android.content.Context
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.publicbundle.sp.SPHandle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * @describe 连续性崩溃灾备容灾相关数据管理
 */
class DisasterRecoveryManager {

    /**
     * APP_START_TIME_MAX is the shortest wait before start-up is treated as successful. It is also
     * the threshold above which the stored duration plus 2000 ms is used as the wait instead.
     */
    companion object {
        //app最大的启动时长
        const val APP_START_TIME_MAX = 4000L

        //app启动时间缓存key
        const val KEY_APP_START_TIME = "app_start_time_duration"

        //app连续性崩溃次数缓存key
        const val KEY_HOMEPAGE_REPEAT_CRASH_COUNT = "homepage_continuous_crash_count"

        //app连续性崩溃修复标识缓存key
        const val DO_CRASH_RECOVERY_KEY = "app_continuous_crash_do_recovery"

        //app灾备容灾模块名
        const val CRASH_RECOVERY_SP_KEY = "crash_recovery_cache"
    }

    //上报连续性崩溃修复事件
    private fun reportContinuousCrashFix(context: Context, continuousCrashCount: Int) {
        //上报前判断是否存在连续性崩溃修复
        if (!isRecoveryNeeded(context)) {
            // With any flag other than 1, nothing is logged and the flag stays as it is.
            return
        }
        //设置上报后修复标识
        setAppCrashRecoveryFlag(context, 2)
        // The flag is set to 2 before logging, so later calls fail isRecoveryNeeded and skip the
        // report until the flag is set to 1 again.
        HuskyAPM.saveCustomLog("app_continuous_crash_fix", hashMapOf<String, String>().apply {
            put("crashCount", continuousCrashCount.toString())
        })
    }

    /**
     * 1. 上报连续性崩溃修复成功事件
     * 2. 重置连续性崩溃次数缓存
     */
    fun markAppStartAndDisplaySuccess(context: Context) {
        // The caller is not blocked: the wait, report and reset all run later on the IO scope.
        coroutine.launch {
            //增加buffer时间
            val appStartDuration = getAppStartDuration(context)
            // A stored duration of 5000 gives a 7000 ms wait. A stored 3000, or 0 when nothing is
            // stored, gives 4000 ms.
            if (appStartDuration > APP_START_TIME_MAX) {
                delay(appStartDuration + 2000)
            } else {
                delay(APP_START_TIME_MAX)
            }
            //获取连续崩溃次数
            val continuousCrashCount = getHomepageCrashCount(context)
            //上报连续性崩溃修复事件
            reportContinuousCrashFix(context, continuousCrashCount)
            //首刷成功后置空缓存
            setHomepageCrashCount(context, 0)
            //添加ubt上报统计异常次数
            HiUBT.getInstance().track(CustomUbtEvent("markAppStartAndDisplaySuccess", "platform").apply {
                putBusinessInfo("crashCount", continuousCrashCount)
            })
        }
    }

    /**
     *  1. 记录单次app启动时间缓存，单位ms
     *  2. 差值阈值为500
     */
    fun saveAppStartDuration(context: Context, duration: Long) {
        coroutine.launch {
            // A missing entry reads as 0 and lands in the first branch, as does any negative
            // value.
            val lastDuration = getAppStartDuration(context)
            when {
                lastDuration <= 0L -> {
                    // On first record, short starts are ignored: 300 ms is not stored, while 800
                    // ms is.
                    if (duration > 500) {
                        getRecoveryPrefs(context).putLong(KEY_APP_START_TIME, duration)
                    }
                }
                lastDuration > 0 -> {

                    //当前启动时间 - 前一次启动时间是否超过指定时间阈值,若是则更新启动时间
                    val diff = duration - lastDuration
                    // The value is only replaced on a change of more than 500 ms either way. With
                    // 2000 stored, 2400 keeps 2000, while 2600 or 1400 is written.
                    if (diff > 500 || diff < -500) {
                        getRecoveryPrefs(context).putLong(KEY_APP_START_TIME, duration)
                    }

                }
            }
        }
    }

    //取app启动时间缓存
    private fun getAppStartDuration(context: Context) =
            getRecoveryPrefs(context).getLong(KEY_APP_START_TIME, 0L)

    /**
     * 获取app连续崩溃次数缓存。
     */
    private fun getHomepageCrashCount(context: Context) =
            getRecoveryPrefs(context).getInt(KEY_HOMEPAGE_REPEAT_CRASH_COUNT, 0)

    //存入APP连续崩溃次数缓存
    private fun setHomepageCrashCount(context: Context, count: Int) {
        getRecoveryPrefs(context).putInt(KEY_HOMEPAGE_REPEAT_CRASH_COUNT, count)
    }

    //存入连续性崩溃修复标识
    fun setAppCrashRecoveryFlag(context: Context, status: Int) {
        // Both flag accessors go through the application context rather than the context they were
        // given.
        val applicationContext = context.applicationContext
        getRecoveryPrefs(applicationContext).putInt(DO_CRASH_RECOVERY_KEY, status)
    }

    //返回连续性崩溃修复标识
    private fun getAppCrashRecoveryFlag(context: Context): Int {
        val applicationContext = context.applicationContext
        return getRecoveryPrefs(applicationContext).getInt(DO_CRASH_RECOVERY_KEY, 0)
    }

    //取灾备容灾SP实例
    private fun getRecoveryPrefs(context: Context) =
            SPHandle.getInstance(context, CRASH_RECOVERY_SP_KEY)

    //是否需要触发连续性崩溃修复方案
    private fun isRecoveryNeeded(context: Context) =
            getAppCrashRecoveryFlag(context) == 1

    /**
     * The same IO scope serves both launches, so a save and a success check can run at the same
     * time.
     */
    private val coroutine by lazy { CoroutineScope(Dispatchers.IO) }

    private var cachedState: Int = -1

}
