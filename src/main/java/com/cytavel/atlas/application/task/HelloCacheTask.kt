/*
 * Initializes the shared cache from a main-thread task with a size cap.
 */
package com.cytavel.atlas.application.task

import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.HelloCacheConfig
import com.cytavel.startup.task.MainTask

class HelloCacheTask : MainTask() {

    override fun run() {
        // 30 × 1024 × 1024 = 31,457,280 bytes, i.e. 30 MiB.
        HelloCache.init(
            mContext,
            HelloCacheConfig.Builder()
                .setMaxSize(30 * 1024 * 1024)
                .build()
        )
    }
}
