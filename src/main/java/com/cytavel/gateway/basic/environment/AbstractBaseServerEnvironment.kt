package com.cytavel.gateway.basic.environment

import com.cytavel.android.component.envrionment.h5.AbstractH5Environment

/**
 * A module's server environment, registered with EnvironmentManger under its name.
 */
abstract class AbstractBaseServerEnvironment(val name: String, val env: String) {
    open fun getH5Environment(): AbstractH5Environment? = null

    /** The environment's name ("pro", "uat", ...). */
    open fun getEnvName(): String? = env
}
