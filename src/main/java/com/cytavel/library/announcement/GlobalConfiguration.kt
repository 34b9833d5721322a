/*
 * Shared settings: the Retrofit instance for fetching, the loop interval in milliseconds, and a
 * link-jump callback.
 */
package com.cytavel.library.announcement

import android.content.Context
import retrofit2.Retrofit

class GlobalConfiguration(
    val retrofit: Retrofit,
    var loopTime: Long = 3000,
    var jump: ((context: Context, link: String?) -> Unit)? = null
)
