package com.cytavel.versionupdate.module.prompter

import android.content.Context
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.view.activity.HelloVersionUpdateActivity

/**
 * Opens the bundled update screen; an app's prompter overrides showPromptActivity and reports
 * through the show callback that UpdateManager sets.
 */
open class BaseUpdatePrompter : IUpdatePrompter {
    var showCallback: IPrompterShowCallback? = null

    override fun showPromptActivity(context: Context, updateInfo: UpdateInfo) {
        HelloVersionUpdateActivity.openActivity(context, updateInfo)
        showCallback?.onShow()
    }
}
