package com.cytavel.filedownload.library_filedownload.utils

import com.blankj.utilcode.util.Utils
import java.io.File

object DownloadQueueUtils {
    /** The app's own download folder of that name, made if missing. */
    @JvmStatic
    fun getDownloadDir(dirName: String): File = File(Utils.getApp().filesDir, dirName).apply { mkdirs() }
}
