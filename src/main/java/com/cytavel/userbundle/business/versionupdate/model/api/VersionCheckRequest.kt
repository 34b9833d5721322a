package com.cytavel.userbundle.business.versionupdate.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks whether a newer app version is out, for the given app version, channel and system.
 */
@ActionValue("user.app.versionCheck")
class VersionCheckRequest : BaseApiModel() {
    var appVersion: String? = null
        private set
    var sourceId: String? = null
        private set
    var systemCode: String? = null
        private set

    fun setAppVersion(appVersion: String?): VersionCheckRequest = apply { this.appVersion = appVersion }

    fun setSourceId(sourceId: String?): VersionCheckRequest = apply { this.sourceId = sourceId }

    fun setSystemCode(systemCode: String?): VersionCheckRequest = apply { this.systemCode = systemCode }
}
