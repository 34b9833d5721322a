package com.cytavel.networking.crypto.exception

import java.io.IOException

class InvalidFingerprintByServerException(message: String? = null) : IOException(message)
