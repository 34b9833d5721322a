package com.cytavel.routerprotocol.service.hitch.services.model

import java.io.Serializable

/** A driver's audit, handed between the hitch services as it is. */
class DriverAudit : Serializable
