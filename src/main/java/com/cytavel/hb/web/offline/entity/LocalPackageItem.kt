package com.cytavel.hb.web.offline.entity

/**
 * 内置在 assets 中的离线包
 */
class LocalPackageItem(
    val bizName: String,
    override val version: String,
    val assetPath: String
) : PkgVersionInfo() {
    override val bizNameStr: String
        get() = bizName
}
