/*
 * One check: given context, URL, module key and data, returns whether to intercept.
 */
package com.cytavel.library.lego.helper

import android.content.Context

interface ClickInterceptor {

    fun shouldIntercept(context: Context?, url: String?, moduleKey: String?, data: Any?): Boolean
}
