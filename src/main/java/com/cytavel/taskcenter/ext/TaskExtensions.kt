/*
 * Null-tolerant extensions that detach a view from its ViewGroup parent or replace a null or blank
 * string with a default.
 */
package com.cytavel.taskcenter.ext

import android.view.View
import android.view.ViewGroup

fun View?.removeFromParent() {
    val parent = this?.parent

    if (this != null && parent is ViewGroup) {
        parent.removeView(this)
    }
}

fun String?.orDefault(defaultStr: String?): String {
    // A null default yields "", so "  ".orDefault(null) returns "".
    return if (isNullOrBlank()) defaultStr ?: "" else this
}
