package com.cytavel.userbundle.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * Makes the retrofit services of the user module, on the platform gateway.
 */
class UserNetClient {

    companion object {
        /** The same maker under the name the Java callers use for it. */
        @JvmField
        val INSTANCE = this

        @JvmStatic
        fun <T> create(serviceClass: Class<T>): T {
            return FetchManager.getInstance().getClient(BizTypeEnum.PLATFORM.bizType).create(serviceClass)
        }

        @JvmStatic
        fun <T> createService(serviceClass: Class<T>): T = create(serviceClass)

        @JvmStatic
        fun <T> getService(serviceClass: Class<T>): T = create(serviceClass)
    }
}
