/*
 * Resolves the server environment lazily, once per process, and exposes its H5 environment, its
 * name and a production check. A missing environment or a blank name falls back to "dev".
 */
package com.cytavel.taskcenter.ext

import com.cytavel.android.component.envrionment.h5.AbstractH5Environment
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment

object EnvironmentHelper {

    private val mEnvironment: AbstractBaseServerEnvironment? by lazy {
        val gatewayManager = EnvironmentManger.getInstance()
        val environmentFrom = gatewayManager.getServerEnvironment("")
        environmentFrom
    }

    val mH5Environment: AbstractH5Environment? by lazy {
        mEnvironment?.getH5Environment()
    }

    fun getEnvironmentName(): String {
        return mEnvironment?.getEnvName().orDefault("dev")
    }

    fun isNotProduction(): Boolean {
        // Any name except exactly "pro" counts as non-production, including the "dev" fallback.
        return "pro" != getEnvironmentName()
    }
}
