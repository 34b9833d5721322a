/*
 * Drains stored location-count rows in a background job and reports them as tracking events.
 * onStartJob starts a worker thread that runs reportCountRecords. That method reads the oldest
 * rows, deletes them, merges nearby time ranges with mergeCountRecords, and sends the result in
 * batches through locationCountUbt. jobThread is shared between the two job callbacks so that
 * onStopJob can interrupt the worker and wait for it.
 */
package com.cytavel.mapbundle.ubt

import android.app.job.JobParameters
import android.app.job.JobService
import android.util.Log
import kotlin.concurrent.thread
import org.joda.time.Duration

internal class LocationConsumeReportJob : JobService() {
    /**
     * Volatile so onStopJob sees the thread reference written by onStartJob.
     */
    @Volatile
    private var jobThread: Thread? = null

    private val database by lazy {
        LocationConsumeDatabase.getInstance(application)
    }

    /**
     * Groups records by EntityKey and sorts each group by start time, then end time. A record
     * joins the current run when its start is at most maxTimeDeltaMillis after the run's end; the
     * run's end is extended and the counts are added. With 5000 ms, [0,1000] count 2 and
     * [4000,6000] count 1 become [0,6000] count 3. A later [12000,13000] starts a new run because
     * 6000 < 7000. The first record of each run is mutated in place.
     */
    private fun mergeCountRecords(
        countRecords: List<LocationCountEntity>,
        maxTimeDeltaMillis: Long
    ): List<LocationCountEntity> {
        val returnList = mutableListOf<LocationCountEntity>()
        val locationCountGroups = countRecords.groupBy { EntityKey.of(it) }

        locationCountGroups.values.forEach { list ->
            val mergeSource = list.sortedWith(
                compareBy<LocationCountEntity> {
                    it.startTimestamp
                }.thenBy {
                    it.endTimestamp
                }
            )

            mergeSource.fold<LocationCountEntity, LocationCountEntity?>(null) { merged, entity ->
                if (merged == null) entity
                else {
                    if (merged.endTimestamp >= entity.startTimestamp - maxTimeDeltaMillis) {
                        merged.endTimestamp = maxOf(merged.endTimestamp, entity.endTimestamp)
                        merged.count += entity.count
                        merged
                    } else {
                        returnList.add(merged)
                        entity
                    }
                }
            }?.apply {
                // The last run of each group is still open after the fold, so it is added here.
                returnList.add(this)
            }
        }

        return returnList
    }

    private fun reportCountRecords(
        maxSizePerQuery: Int,
        maxSizePerBatch: Int,
        maxTimeDeltaMillis: Long
    ) {
        try {
            // Only the oldest maxSizePerQuery rows by id are handled in one run; the rest wait for
            // a later job.
            val firstN = database.locationCountDao().getFirstN(maxSizePerQuery)

            // If onStopJob interrupted the worker after the query, the rows stay in the table.
            if (Thread.currentThread().isInterrupted) return

            if (firstN.isNotEmpty()) {
                // Rows are deleted by primary key before merging changes their other fields.
                database.locationCountDao().delete(*firstN.toTypedArray())

                val mergedRecords = mergeCountRecords(firstN, maxTimeDeltaMillis)
                // Each chunk of up to maxSizePerBatch merged records becomes one event.
                mergedRecords.chunked(maxSizePerBatch).forEach {
                    locationCountUbt(it)
                }
            }
        } catch (_: InterruptedException) {
        }
    }

    override fun onStartJob(params: JobParameters?): Boolean {
        // Returning true tells the scheduler the work continues until jobFinished is called.
        jobThread = thread(name = "LocationConsumeJobThread") {
            try {
                reportCountRecords(
                    MAX_SIZE_PER_QUERY,
                    MAX_SIZE_PER_BATCH,
                    MAX_TIME_DELTA_BY_MERGE.millis
                )
            } catch (e: Exception) {
                Log.e(TAG, e.toString(), e)
            } finally {
                // Runs on success or failure; false means the job is not rescheduled.
                jobFinished(params, false)
            }
        }
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        // Blocks until the worker ends, and returning false asks the scheduler not to retry.
        jobThread?.interrupt()
        jobThread?.join()
        jobThread = null
        return false
    }

    companion object {
        const val TAG = "LocationConsReportJob"
        const val MAX_SIZE_PER_QUERY = 3000
        const val MAX_SIZE_PER_BATCH = 200
        val MAX_TIME_DELTA_BY_MERGE: Duration = Duration.standardSeconds(5)
    }
}
