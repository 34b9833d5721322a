package com.cytavel.versionupdate.module.downloader.db

import android.content.Context
import com.cytavel.filemanager.download.database.DownloadDatabase

/** Opens the download database (progress of each package, for resuming) at init. */
object DBRegisterHelper {
    @JvmStatic
    fun register(context: Context) {
        DownloadDatabase.getInstance(context.applicationContext)
    }
}
