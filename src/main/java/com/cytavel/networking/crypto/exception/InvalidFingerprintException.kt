package com.cytavel.networking.crypto.exception

import java.io.IOException

class InvalidFingerprintException(message: String? = null) : IOException(message)
