package com.cytavel.middle.hblink

import com.cytavel.android.component.logger.core.ILogger
import com.cytavel.middle.hblink.core.IHBLinkDeploy
import com.cytavel.middle.hblink.core.IHBLinkWebOpener
import com.cytavel.middle.hblink.core.IHbLinkListener

/**
 * 深链配置；listener 为空时由 HBLink 自己打开链接
 */
class HBLinkConfig @JvmOverloads constructor(
    val deploy: IHBLinkDeploy,
    val webOpener: IHBLinkWebOpener,
    val enableLog: Boolean,
    val logger: ILogger?,
    var channel: String? = null,
    var listener: IHbLinkListener? = null
)
