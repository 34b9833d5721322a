package com.cytavel.vehicleplatform.model

import java.io.Serializable

/** A trip's start or end place, handed on with an order as it is. */
class VehicleAddress : Serializable
