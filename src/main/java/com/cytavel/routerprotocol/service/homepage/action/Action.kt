package com.cytavel.routerprotocol.service.homepage.action

import android.os.Bundle

/** An action a part asks ActionService to perform: its key and its extras. */
class Action {
    private var key: String? = null
    private var bundle: Bundle? = null

    fun getKey(): String? = key

    fun getBundle(): Bundle? = bundle

    fun setKey(key: String?): Action {
        this.key = key
        return this
    }

    fun setBundle(bundle: Bundle?): Action {
        this.bundle = bundle
        return this
    }
}
