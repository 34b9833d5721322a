package com.cytavel.networking.crypto.exception

import java.io.IOException

class UseStaticCryptoException(message: String? = null) : IOException(message)
