/*
 * Base for homepage message requests, where ordering and identity are separate: sorting uses
 * priority, while equality and hashing use key alone.
 */
package com.cytavel.routerprotocol.service.homepage

/**
 * 首页消息请求
 */
abstract class HomepageMessageRequest : Comparable<HomepageMessageRequest> {

    abstract val key: String

    var priority: Int = 0

    /**
     * Equal priorities compare as 0 even when the keys differ.
     */
    override fun compareTo(other: HomepageMessageRequest): Int {
        return priority.compareTo(other.priority)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HomepageMessageRequest) return false

        if (key != other.key) return false

        return true
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }
}
