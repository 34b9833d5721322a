package com.cytavel.userbundle.business.versionupdate.model.entity

/**
 * A version check's answer as the update screen shows it. updateType 2 forces the update;
 * needRemind 0 asks not to prompt; updateSpecifier 1 marks a grayness offer.
 */
class VersionCheckResult {
    var url: String? = null
    var version: String? = null
    var desc: String? = null
    var needRemind: Int = 0
    var updateType: Int = 0
    var updateSpecifier: Int = 0
    var size: Int = 0
    var androidMinSdkVersion: Int = 0
}
