/*
 * Serializable slogan image given by a URL or a resource id, with position and size. JvmOverloads
 * lets Java callers omit trailing arguments, which default to null or zero.
 */
package com.cytavel.userbundle.config

import androidx.annotation.Keep

import java.io.Serializable

@Keep
class UserModuleSloganConfig @JvmOverloads constructor(
        var imageUrl: String? = null,
        var imageResId: Int = 0,
        var x: Float = 0f,
        var y: Float = 0f,
        var width: Float = 0f,
        var height: Float = 0f
) : Serializable
