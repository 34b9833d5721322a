package com.cytavel.routerprotocol.service.homepage.tools

/** Runs an action once, when every condition registered with it under a key is fulfilled. */
object ConditionTrigger {

    private class Pending(val conditions: MutableSet<String>, val action: () -> Unit)

    private val pending = HashMap<String, Pending>()

    @Synchronized
    fun register(key: String, conditions: Array<String>, action: () -> Unit) {
        pending[key] = Pending(conditions.toMutableSet(), action)
    }

    @Synchronized
    fun unregister(key: String) {
        pending.remove(key)
    }

    fun fulfill(key: String, condition: String) {
        val ready = synchronized(this) {
            val entry = pending[key] ?: return
            entry.conditions.remove(condition)
            if (entry.conditions.isEmpty()) pending.remove(key) else null
        }
        ready?.action?.invoke()
    }
}
