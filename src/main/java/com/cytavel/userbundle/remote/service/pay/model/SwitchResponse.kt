/*
 * Recharge switch reply whose newSystem flag stays false unless the response sets it.
 */
package com.cytavel.userbundle.remote.service.pay.model

data class SwitchResponse(
    var newSystem: Boolean = false
)
