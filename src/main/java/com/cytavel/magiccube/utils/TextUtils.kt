@file:JvmName("TextCheckUtils")

package com.cytavel.magiccube.utils

fun hasText(text: CharSequence?): Boolean = !text.isNullOrEmpty()

fun isNotNullOrEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()
