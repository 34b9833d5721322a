package com.cytavel.ads.dataservice.model

/**
 * A free-form segment of an ad (key to value), as the server sends it.
 */
class Model : HashMap<String, Any?>()
