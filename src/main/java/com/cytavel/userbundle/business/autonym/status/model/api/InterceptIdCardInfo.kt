package com.cytavel.userbundle.business.autonym.status.model.api

/**
 * Whether an ID number is held back: certificateType 1 means the number is already in use.
 */
class InterceptIdCardInfo {
    var certificateType: Int? = null
}
