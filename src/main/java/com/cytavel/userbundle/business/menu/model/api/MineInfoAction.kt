package com.cytavel.userbundle.business.menu.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks for the user's "mine" page info.
 */
@ActionValue("user.account.mineInfo")
class MineInfoAction : BaseApiModel()
