package com.cytavel.hb.web.offline

/**
 * 业务离线包的安装状态
 */
enum class HbBizInstallStatus {
    SDK_NOT_INIT,
    SDK_NOT_SUPPORT_OFFLINE,
    BIZ_NOT_EXIST,
    BIZ_INSTALL_ING,
    BIZ_INSTALL_COMPLETED,
    BIZ_FORCE_RELOAD
}
