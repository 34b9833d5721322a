package com.cytavel.hb.web.offline.entity

/**
 * 一个业务离线包的版本（本地内置或线上）
 */
abstract class PkgVersionInfo {
    abstract val bizNameStr: String
    abstract val version: String
}
