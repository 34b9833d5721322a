package com.cytavel.taskcenter.loader.widget

/**
 * A task view whose DSL card reports taps on its links.
 */
interface IDSLMediaListener {
    fun registerDSLClickListener(listener: DSLContainer.OnDslClickListener?)
}
