/*
 * Contract for passing a driver audit result, with a context, to an implementation.
 */
package com.cytavel.routerprotocol.service.hitch.services

import android.content.Context
import com.cytavel.routerprotocol.service.hitch.services.model.DriverAudit

interface IHitchActivityService {

    fun handleDriverAudit(context: Context, driverAuth: DriverAudit)
}
