package com.cytavel.magiccube.v2.js

/**
 * The card's script engine, told when native code changes a value of the card's data.
 */
interface IJsEngine {
    fun updateData(keyPath: String, value: Any)
}
