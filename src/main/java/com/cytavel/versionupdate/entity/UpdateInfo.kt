package com.cytavel.versionupdate.entity

import java.io.Serializable

/**
 * The version check's answer: whether there is a newer version, whether it must be installed,
 * where to get it and how to prompt (updateType, needRemind), and a grayness test's offer.
 */
class UpdateInfo : Serializable {
    var isHasUpdate: Boolean = false
    var isForce: Boolean = false
    var updateType: Int = 0
    var needRemind: Int = 0
    var url: String? = null
    var appVersion: String? = null
    var desc: String? = null
    var size: String? = null
    var androidMinSdkVersion: String? = null
    var graynessResult: GraynessResult? = null

    override fun toString(): String =
        "UpdateInfo(hasUpdate=$isHasUpdate, force=$isForce, updateType=$updateType, needRemind=$needRemind, " +
            "url=$url, appVersion=$appVersion, size=$size, minSdk=$androidMinSdkVersion, grayness=$graynessResult)"
}
