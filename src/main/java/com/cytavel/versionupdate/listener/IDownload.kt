package com.cytavel.versionupdate.listener

import java.io.File

/** The update screen: starts a download and is told how it ended. */
interface IDownload {
    fun startDownload()
    fun downloadFail()
    fun downloadFinish(file: File)
}
