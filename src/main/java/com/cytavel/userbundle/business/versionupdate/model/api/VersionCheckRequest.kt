package com.cytavel.userbundle.business.versionupdate.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks whether a newer app version is out.
 */
@ActionValue("user.app.versionCheck")
class VersionCheckRequest : BaseApiModel()
