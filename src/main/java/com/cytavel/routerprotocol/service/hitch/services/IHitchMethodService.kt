/*
 * Contract for registering a callback that receives driver audit results.
 */
package com.cytavel.routerprotocol.service.hitch.services

import com.cytavel.routerprotocol.service.hitch.services.model.DriverAudit

interface IHitchMethodService {
    /**
     * 司机审核结果监听
     */
    fun observeDriverAudit(callback: ((DriverAudit) -> Unit))
}
