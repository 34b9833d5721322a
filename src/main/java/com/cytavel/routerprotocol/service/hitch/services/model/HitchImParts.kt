package com.cytavel.routerprotocol.service.hitch.services.model

import java.io.Serializable

/** The virtual phone number of a hitch chat, handed on as it is. */
class HitchImVirtualMobileEntity : Serializable

/** The driver of a shared-ride order, handed on as it is. */
class HitchImPaxOrderDriverInfo : Serializable

/** The call details of a shared-ride order, handed on as it is. */
class HitchImCallEntity : Serializable
