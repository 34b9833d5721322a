package com.cytavel.versionupdate.module.prompter

import android.content.Context
import com.cytavel.versionupdate.entity.UpdateInfo

/** Tells the user about a found update. */
interface IUpdatePrompter {
    fun showPromptActivity(context: Context, updateInfo: UpdateInfo)
}
