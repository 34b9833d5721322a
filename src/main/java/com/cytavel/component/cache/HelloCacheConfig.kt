package com.cytavel.component.cache

/** The cache's settings: the most bytes it keeps on disk. */
class HelloCacheConfig private constructor(val maxSize: Long) {

    class Builder {
        private var maxSize: Long = 10L * 1024 * 1024

        fun setMaxSize(bytes: Long): Builder = apply { maxSize = bytes }

        fun setMaxSize(bytes: Int): Builder = setMaxSize(bytes.toLong())

        fun build(): HelloCacheConfig = HelloCacheConfig(maxSize)
    }
}
