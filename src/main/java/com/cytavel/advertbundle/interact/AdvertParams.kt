package com.cytavel.advertbundle.interact

import java.io.Serializable

/**
 * What the subscribing page hands on to the adverts it receives: its business info, passed to the
 * dialogs.
 */
class AdvertParams(var businessInfo: HashMap<String, String>? = null) : Serializable
