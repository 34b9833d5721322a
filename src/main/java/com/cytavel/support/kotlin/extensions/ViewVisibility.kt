package com.cytavel.support.kotlin.extensions

import android.view.View

fun View.gone() = hide()

fun View.visible() = show()
