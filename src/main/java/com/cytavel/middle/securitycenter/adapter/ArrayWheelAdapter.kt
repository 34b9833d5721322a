package com.cytavel.middle.securitycenter.adapter

import com.contrarywind.adapter.WheelAdapter

/** A time wheel's items: the strings of [items] in order. */
class ArrayWheelAdapter<T>(private val items: List<T>) : WheelAdapter<T> {

    override fun getItemsCount(): Int = items.size

    override fun getItem(index: Int): T? = items.getOrNull(index)

    override fun indexOf(o: T): Int = items.indexOf(o)
}
