package com.cytavel.middle.securitycenter.ab

import android.content.Context

/** Hands out the one [AudioRecordABConfigRepo]. */
object AudioRecordABConfigHolder {

    @Volatile
    private var repo: AudioRecordABConfigRepo? = null

    fun getRepo(context: Context): AudioRecordABConfigRepo =
        repo ?: synchronized(this) {
            repo ?: AudioRecordABConfigRepo(context.applicationContext).also { repo = it }
        }
}
