/*
 * Buffers location count records in memory, merging those that share a key, and writes them to a
 * database every 30 seconds and when the app-status listener reports going to the background.
 * While recording is enabled, an hourly JobScheduler job for LocationConsumeReportJob is also
 * scheduled; otherwise that job id is cancelled. All setup runs once, in the object's initializer.
 * recordCount fills the shared map under its lock, and persist drains it under the same lock
 * before handing the batch to an IO coroutine.
 */
package com.cytavel.mapbundle.ubt

import android.app.Activity
import android.app.Application
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.util.Log
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.cytavel.mapbundle.util.LocationABUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.joda.time.Duration
import kotlin.math.max
import kotlin.math.min

object LocationConsumeRecorder {

    const val TAG = "LocationConsumeRecorder"

    private val REPORT_JOB_INTERVAL = Duration.standardMinutes(60)
    private val PERSIST_INTERVAL = Duration.standardSeconds(30)

    val LOCATION_RECORDER_GSON: Gson by lazy {
        GsonBuilder()
            .serializeNulls()
            .disableHtmlEscaping()
            .excludeFieldsWithoutExposeAnnotation()
            .create()
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the others, and the handler only logs
     * the failure.
     */
    private val mScope = CoroutineScope(
        Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, "$throwable", throwable)
        }
    )
    /**
     * Guarded by its own monitor: it is read and written only inside synchronized(mCountRecords).
     */
    private val mCountRecords = HashMap<EntityKey, LocationCountEntity>()
    private val mErrorRecords = ArrayList<LocationErrorEntity>()

    internal val app: Application? by lazy {
        Utils.getApp()
    }

    /**
     * Evaluated once per process. A missing Application or any exception from the AB check yields
     * false.
     */
    val enableRecord: Boolean by lazy {
        runCatching {
            app?.let { LocationABUtils.isRecordEnable(it) } ?: false
        }.getOrDefault(false).also {
            "enableRecord=$it"
        }
    }

    internal val database by lazy {
        LocationConsumeDatabase.getInstance(app!!)
    }

    init {
        val appStatusChangedListener = object : Utils.OnAppStatusChangedListener {
            override fun onBackground(activity: Activity?) {
                persist()
            }

            override fun onForeground(activity: Activity?) {
            }
        }
        // If any step throws, the listener is removed and the scope is cancelled. Periodic
        // persisting then stops, and later persist calls launch nothing.
        try {
            if (enableRecord) {
                AppStatusListeners.register(appStatusChangedListener)
                mScope.launchPeriodicalPersist(PERSIST_INTERVAL.millis)
                launchPeriodicalReport(REPORT_JOB_INTERVAL.millis, -629199038)
            } else {
                // Cancelling the same job id used for scheduling stops a report job left over from
                // a run with recording enabled.
                val jobInfoScheduler = app!!.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                jobInfoScheduler.cancel(-629199038)
            }
        } catch (e: Exception) {
            AppStatusListeners.unregister(appStatusChangedListener)
            mScope.cancel()
            Log.e(TAG, "init(error)", e)
        }
    }

    /**
     * 间隔指定时间，将记录写入数据库。
     */
    private fun CoroutineScope.launchPeriodicalPersist(intervalMillis: Long) = launch {
        // The catch also absorbs the CancellationException from delay when mScope is cancelled,
        // which ends the loop.
        try {
            while (true) {
                delay(intervalMillis)
                persist()
            }
        } catch (e: Exception) {
            // 出错或取消时结束循环
        }
    }

    /**
     * 间隔指定时间，上报一次数据。
     */
    private fun launchPeriodicalReport(intervalMillis: Long, jobId: Int) {
        val serviceComponent = ComponentName(app!!, LocationConsumeReportJob::class.java)
        val builder = JobInfo.Builder(jobId, serviceComponent)
        builder.setPeriodic(intervalMillis)
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Declares no download and an upload of 100 shl 10 = 102400 bytes.
            builder.setEstimatedNetworkBytes(0, 100L shl 10)
        }
        val jobInfo = builder.build()
        val jobInfoScheduler = app!!.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        val result = jobInfoScheduler.schedule(jobInfo)
        "launchPeriodicalReport($result)"
    }

    internal fun persist() {
        persistCountRecords()
    }

    private fun persistCountRecords() {
        // Copying and clearing inside the lock means records added afterwards go to the next
        // batch, and none is written twice.
        val records = synchronized(mCountRecords) {
            mCountRecords.values.toTypedArray().also {
                mCountRecords.clear()
            }
        }
        mScope.launch(Dispatchers.IO) {
            database.locationCountDao().insert(*records)
        }
    }

    @Suppress("unused")
    private fun persistErrorRecords() {
        val records = synchronized(mErrorRecords) {
            mErrorRecords.toTypedArray().also {
                mErrorRecords.clear()
            }
        }
        mScope.launch(Dispatchers.IO) {
            database.locationErrorDao().insert(*records)
        }
    }

    /**
     * Does nothing when recording is disabled. Otherwise each entity is merged into the buffered
     * record with the same EntityKey.
     */
    fun recordCount(entities: List<LocationCountEntity>) {
        if (!enableRecord) return
        synchronized(mCountRecords) {
            for (entity in entities) {
                val key = EntityKey.of(entity)
                // The first entity for a key is stored as given, and later ones are folded into
                // it. For example, stored count 3 over 100..200 plus count 2 over 50..250 becomes
                // count 5 over 50..250. The run block returns Unit, not null, so put runs only
                // when the key is absent.
                mCountRecords[key]?.run {
                    count += entity.count
                    startTimestamp = min(startTimestamp, entity.startTimestamp)
                    endTimestamp = max(endTimestamp, entity.endTimestamp)
                } ?: mCountRecords.put(key, entity)
            }
        }
    }

    @Suppress("unused")
    fun recordError(entities: List<LocationErrorEntity>) {
        // 当前不记录错误。
    }

}
