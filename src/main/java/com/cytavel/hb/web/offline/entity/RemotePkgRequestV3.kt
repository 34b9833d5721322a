package com.cytavel.hb.web.offline.entity

/**
 * 离线包检查更新的请求体
 */
class RemotePkgRequestV3(
    val appId: String,
    val appVersion: String,
    val pkgs: List<PkgInfoRequest>,
    val env: String,
    val userGuid: String?,
    val cityCode: String?,
    val deviceId: String?
)
