/*
 * Lets list items supply a string key for diff identity matching.
 */
package com.cytavel.adapter.compose.diff

/**
 * 差量更新实体类需要实现的接口
 * 返回要区分的字段
 */
interface IDifference {
    fun getDiffKey(): String
}
