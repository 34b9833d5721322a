package com.cytavel.map.location.correction.inter

/**
 * 定长队列：满时 add 丢弃最早的一项
 */
class ArrayQueue<T>(private val capacity: Int) {
    private val list = ArrayList<T>(capacity)

    fun add(item: T): ArrayQueue<T> {
        if (list.size >= capacity) list.removeAt(0)
        list.add(item)
        return this
    }

    /** 移除最早的一项，返回队列本身 */
    fun dequeue(): ArrayQueue<T> {
        if (list.isNotEmpty()) list.removeAt(0)
        return this
    }

    fun items(): List<T> = list

    fun size() = list.size

    fun isEmpty() = list.isEmpty()

    fun isFull() = list.size >= capacity

    fun clear() = list.clear()
}
