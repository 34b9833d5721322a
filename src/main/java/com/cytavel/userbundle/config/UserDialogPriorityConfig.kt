/*
 * Integer priorities for user-module dialogs, not declared in value order: force update (2600) is
 * the largest, then privacy (2500), share warning (2300) and update (500).
 */
package com.cytavel.userbundle.config

object UserDialogPriorityConfig {

    /** 升级弹窗 */
    const val PRIORITY_UPDATE_VERSION_DIALOG = 500

    /** 共享弹窗 */
    const val PRIORITY_USER_SHARE_ACCOUNT_WARNNING_DIALOG = 2300

    /** 强制升级弹窗 */
    const val PRIORITY_FORCE_UPDATE_VERSION_DIALOG = 2600

    /** 隐私政策 */
    const val PRIORITY_USER_PROTOCOL_DIALOG = 2500
}
