package com.cytavel.facebundle.model

import java.io.Serializable

/** What a successful face check hands to its caller: the server's result data, if any. */
class AuthSuccessData(var data: String? = null) : Serializable
