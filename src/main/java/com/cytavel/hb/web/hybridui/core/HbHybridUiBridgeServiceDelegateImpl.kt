package com.cytavel.hb.web.hybridui.core

/**
 * HB 服务 暴露的外部接口，通过接口调用
 *
 */
internal object HbHybridUiBridgeServiceDelegateImpl: HbHybridUiBridgeServiceDelegate
