package com.cytavel.networking.crypto.exception

import java.io.IOException

class InvalidSecretException(message: String? = null) : IOException(message)
