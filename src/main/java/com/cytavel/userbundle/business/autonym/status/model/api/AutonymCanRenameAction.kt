package com.cytavel.userbundle.business.autonym.status.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks whether the certified name may be changed.
 */
@ActionValue("user.certification.canRename")
class AutonymCanRenameAction : BaseApiModel()
