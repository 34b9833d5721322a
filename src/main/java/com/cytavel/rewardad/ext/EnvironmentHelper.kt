/*
 * Fetches a server environment from EnvironmentManger on first use and takes its H5 environment
 * from it, caching both values.
 */
package com.cytavel.rewardad.ext

import com.cytavel.android.component.envrionment.h5.AbstractH5Environment
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment

object EnvironmentHelper {
    private val mEnvironment: AbstractBaseServerEnvironment? by lazy {
        EnvironmentManger.getInstance().getServerEnvironment("")
    }

    val mH5Environment: AbstractH5Environment? by lazy {
        // Stays null if the server environment lookup returned null, and that null is cached too.
        mEnvironment?.getH5Environment()
    }
}
