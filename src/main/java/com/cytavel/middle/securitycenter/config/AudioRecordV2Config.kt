package com.cytavel.middle.securitycenter.config

import com.cytavel.middle.securitycenter.net.SCRepo

/**
 * The recorder's settings: a segment's longest duration (ms) and how many segments go to the
 * server in one report. The server's recording config replaces the defaults once loaded.
 */
object AudioRecordV2Config {

    @Volatile
    private var maxDuration = 5 * 60 * 1000

    @Volatile
    private var reportBatchSize = 10

    fun getMaxDuration(): Int = maxDuration

    fun getReportBatchSize(): Int = reportBatchSize

    suspend fun loadConfig() {
        val response = SCRepo.getAudioRecordConfig()
        val config = response.data
        if (!response.isSuccess || config == null) return
        if (config.maxDuration > 0) maxDuration = config.maxDuration
        if (config.reportBatchSize > 0) reportBatchSize = config.reportBatchSize
    }
}
