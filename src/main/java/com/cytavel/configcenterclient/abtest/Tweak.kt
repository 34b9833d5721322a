package com.cytavel.configcenterclient.abtest

/**
 * An experiment's value, read as the default's type, and why it is that value.
 */
class Tweak<T>(private val value: T, val reason: Reason) {
    enum class Reason {
        /** A condition matcher chose it. */
        CONDITION_MATCH,
        /** It was chosen before for the same config text. */
        CACHE,
        /** The config holds it as it is. */
        CONFIG_VALUE,
        /** No config: the default. */
        DEFAULT
    }

    fun get(): T = value
}
