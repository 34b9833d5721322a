/*
 * Declares key-based lookups of resource strings and image values.
 */
package com.cytavel.magiccube.v2.data

/**
 * 魔方布局资源数据
 */
interface IWKResourceData {

    fun getString(key: String): String?

    fun getImage(key: String): String?
}
