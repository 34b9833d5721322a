package com.cytavel.versionupdate.listener

import com.cytavel.versionupdate.entity.UpdateInfo

/** Told of every successful check, with or without a newer version. */
interface OnCheckUpdateListener {
    fun onCheckUpdate(updateInfo: UpdateInfo)
}
