package com.cytavel.startupprotect.grey

/**
 * Grey (gradual) switches: a builder names the switch and the strategy that reads it.
 */
object StartupGreyManager {
    interface GreyStrategy {
        fun getBoolean(key: String): Boolean?
    }

    class Builder {
        var key: String? = null
        var strategy: GreyStrategy? = null
    }

    fun create(): Builder = Builder()

    @JvmName("keyNameOf")
    fun keyName(builder: Builder, key: String): Builder = builder.apply { this.key = key }

    fun Builder.keyName(key: String): Builder = keyName(this, key)

    @JvmName("greyStrategyOf")
    fun greyStrategy(builder: Builder, strategy: GreyStrategy): Builder = builder.apply { this.strategy = strategy }

    fun Builder.greyStrategy(strategy: GreyStrategy): Builder = greyStrategy(this, strategy)

    /** [onValue] when the switch is on, otherwise [defaultValue]; also [defaultValue] when unset. */
    @JvmName("getBooleanValueOf")
    fun getBooleanValue(builder: Builder, onValue: Boolean, defaultValue: Boolean): Boolean? {
        val key = builder.key ?: return defaultValue
        return when (builder.strategy?.getBoolean(key)) {
            true -> onValue
            else -> defaultValue
        }
    }

    fun Builder.getBooleanValue(onValue: Boolean, defaultValue: Boolean): Boolean? =
        getBooleanValue(this, onValue, defaultValue)
}
