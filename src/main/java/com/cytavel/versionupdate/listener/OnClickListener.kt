package com.cytavel.versionupdate.listener

import com.cytavel.versionupdate.entity.UpdateInfo

/** A button of the bundled update dialog was clicked. */
interface OnClickListener {
    fun onClick(updateInfo: UpdateInfo?)
}
