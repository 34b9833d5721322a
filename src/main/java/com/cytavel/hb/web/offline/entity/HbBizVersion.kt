package com.cytavel.hb.web.offline.entity

/**
 * 线上离线包版本：下载地址、md5 与所属环境
 */
class HbBizVersion(
    val bizName: String,
    override val version: String,
    val url: String,
    val md5: String,
    val env: String
) : PkgVersionInfo() {
    override val bizNameStr: String
        get() = bizName

    fun realEnv(): String = env
}
