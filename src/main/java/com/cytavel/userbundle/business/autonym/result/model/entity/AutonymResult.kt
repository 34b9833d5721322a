package com.cytavel.userbundle.business.autonym.result.model.entity

/**
 * The outcome of a real-name check: its status code and the server's text for it.
 */
class AutonymResult {
    var status: Int? = null
    var msg: String? = null
}
