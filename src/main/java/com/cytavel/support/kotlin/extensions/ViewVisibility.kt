package com.cytavel.support.kotlin.extensions

import android.view.View

fun View.gone() = hide()

fun View.visible() = show()

/** [View.show] in the form some callers write it, with the view as argument. */
fun show(view: View) = view.show()

/** [View.makeInvisible] in the form some callers write it, with the view as argument. */
fun makeInvisible(view: View) = view.makeInvisible()
