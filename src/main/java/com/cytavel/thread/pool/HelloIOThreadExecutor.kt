package com.cytavel.thread.pool

import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The shared pool for blocking I/O work: grows to a bound, and idle threads end after a minute.
 */
class HelloIOThreadExecutor private constructor() : Executor {
    private val count = AtomicInteger()
    private val pool = ThreadPoolExecutor(
        MAX_THREADS, MAX_THREADS, 60, TimeUnit.SECONDS, LinkedBlockingQueue(),
        ThreadFactory { r -> Thread(r, "hello-io-${count.incrementAndGet()}").apply { isDaemon = true } }
    ).apply { allowCoreThreadTimeOut(true) }

    override fun execute(command: Runnable) {
        pool.execute(command)
    }

    companion object {
        private val MAX_THREADS = Runtime.getRuntime().availableProcessors() * 2 + 1
        private val INSTANCE by lazy { HelloIOThreadExecutor() }

        @JvmStatic
        fun getInstance(): HelloIOThreadExecutor = INSTANCE
    }
}
