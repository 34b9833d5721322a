package com.cytavel.facebundle.model

/** Outcome of a verification step: authStatus 1 means the face was verified. */
class AuthProcessResp {
    var authStatus: Int? = null
}
