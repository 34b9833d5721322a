package com.cytavel.userbundle.remote.service.pay.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks whether recharging goes through the new pay system (SwitchResponse.newSystem).
 */
@ActionValue("user.account.rechargeSwitch")
class SwitchRequest : BaseApiModel()
