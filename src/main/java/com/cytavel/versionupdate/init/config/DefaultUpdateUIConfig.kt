package com.cytavel.versionupdate.init.config

import com.cytavel.versionupdate.listener.IAppUpdateShowStatusListener
import com.cytavel.versionupdate.listener.IUILifecycleListener
import com.cytavel.versionupdate.listener.OnClickListener

/** Listeners and the notification icon of the bundled update UI. */
class DefaultUpdateUIConfig {
    var appSmallIconId = 0
    var downloadProgressLifecycleListener: IUILifecycleListener? = null
    var updateDialogLifecycleListener: IUILifecycleListener? = null
    var updateBtnListener: OnClickListener? = null
    var closeBtnListener: OnClickListener? = null
    var showStatusListener: IAppUpdateShowStatusListener? = null
}
