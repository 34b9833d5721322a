package com.cytavel.routerprotocol.service.homepage.action

import android.os.Bundle

/** An action a part asks ActionService to perform: its key and its extras. */
class Action {
    var key: String? = null
        private set
    var bundle: Bundle? = null
        private set

    fun setKey(key: String?): Action {
        this.key = key
        return this
    }

    fun setBundle(bundle: Bundle?): Action {
        this.bundle = bundle
        return this
    }
}
