package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Checks the current mobile before changing it.
 */
@ActionValue("user.account.changeMobileValidate")
class ChangeMobileValidateAction(
    var mobile: String? = null
) : BaseApiModel()
