package com.cytavel.allpay.utils

object EmptyUtils {

    @JvmStatic
    fun nullToEmpty(text: String?): String = text ?: ""

    /** null、空串、空集合、空 Map、空数组都算空 */
    @JvmStatic
    fun isEmpty(obj: Any?): Boolean = when (obj) {
        null -> true
        is CharSequence -> obj.isEmpty()
        is Collection<*> -> obj.isEmpty()
        is Map<*, *> -> obj.isEmpty()
        is Array<*> -> obj.isEmpty()
        else -> false
    }
}
