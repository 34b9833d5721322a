package com.cytavel.userbundle.business.versionupdate.util

import java.io.File

/** How a grayness package download ended. */
open class OnGrayApkDownloadListener {
    open fun onDownloadFailed() {}

    open fun onDownloadSuccess(file: File) {}
}
