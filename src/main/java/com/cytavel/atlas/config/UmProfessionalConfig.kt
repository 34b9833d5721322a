package com.cytavel.atlas.config

/**
 *@description: 数据上報開關管理
 */
data class UmProfessionalConfig(
    var memorySwitch: Boolean? = true,
    var pageSwitch: Boolean? = true,
    var powerSwitch: Boolean? = true,
    var crashSwitch: Boolean? = true,
    var netSwitch: Boolean? = true,
    var launchSwitch: Boolean? = true,
    var anrSwitch: Boolean? = true
)
