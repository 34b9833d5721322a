package com.cytavel.taskcenter.ext

/**
 * Task centre settings, set up once per process on the first bind of a task view.
 */
class Setting private constructor() {

    @Volatile
    var initialized = false
        private set

    fun init() {
        if (initialized) return
        initialized = true
        logDebug("task center setting init")
    }

    companion object {
        val instance: Setting by lazy { Setting() }
    }
}
