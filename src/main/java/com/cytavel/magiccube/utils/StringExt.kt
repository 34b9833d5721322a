package com.cytavel.magiccube.utils

/**
 * 字符串判空扩展
 */
fun CharSequence?.hasContent(): Boolean = !this.isNullOrBlank()

fun CharSequence?.hasText(): Boolean = !this.isNullOrEmpty()

fun CharSequence?.isNotNullOrEmpty(): Boolean = !this.isNullOrEmpty()

/**
 * 从 start 开始截取；越界或为空时返回 null
 */
fun safeSubstring(text: String?, start: Int): String? {
    if (text == null || start < 0 || start > text.length) {
        return null
    }
    return text.substring(start)
}

/**
 * 执行 block，异常只打印不外抛
 */
inline fun safeRun(block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
