package com.cytavel.dyconfig.core

/** Which config is asked for: its business code and item key. */
class HLDyParam(private val bizCode: String, private val itemKey: String) {
    fun getBizCode(): String = bizCode

    fun getItemKey(): String = itemKey
}
