package com.cytavel.configcenterclient.repository

interface ConfigRepository {

    /**
     * Reports the outcome of one updateModule call, invoked from the coroutine.
     */
    interface UpdateListener {
        fun onUpdateFailed()

        // Triggered after module update is finished
        fun onUpdateFinished()

    }
}
