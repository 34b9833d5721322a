/*
 * Holds a module-internal parameter key, toTop, and the value "1" that goes with it.
 */
package com.cytavel.userbundle.config

internal class ConstConfig {

    companion object {

        /**
         * 是否更新到订单列表最前面
         */
        const val PARAM_TO_TOP = "toTop"

        const val VALUE_TO_TOP = "1"
    }
}
