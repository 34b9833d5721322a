package com.cytavel.facebundle.model

/** Answer to a provider's result notification. */
class AuthCallbackData {
    var authStatus: Int? = null
}
