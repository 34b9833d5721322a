/*
 * Visibility helpers; hide uses GONE, so hidden views take no layout space.
 */
package com.cytavel.userbundle.utils

import android.view.View

fun View.isVisible() = visibility == View.VISIBLE

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}
