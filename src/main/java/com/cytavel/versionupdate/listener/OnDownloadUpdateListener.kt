package com.cytavel.versionupdate.listener

import com.cytavel.versionupdate.entity.UpdateInfo

/** Told when the user chooses to download an update. */
interface OnDownloadUpdateListener {
    fun onDownload(updateInfo: UpdateInfo)
}
