package com.cytavel.library.lego

import com.cytavel.library.lego.engine.Initializer

/**
 * 宿主提供的通用能力，未设置时为 null
 */
@Volatile
private var initializer: Initializer? = null

fun setInitializer(value: Initializer?) {
    initializer = value
}

fun getInitializer(): Initializer? = initializer
