/*
 * Holds runnables back until afterLoadAdvert has been called. Before that call, addQueue stores
 * each runnable in a queue. After it, addQueue runs the runnable at once on the caller's thread.
 * The flag and the queue live in the companion, so every instance shares them.
 */
package com.cytavel.rent.homepage

import com.cytavel.routerprotocol.service.homepage.IHomepageBusinessService
import com.sankuai.waimai.router.annotation.RouterService

import java.util.concurrent.ConcurrentLinkedDeque

@RouterService(singleton = true, interfaces = [IHomepageBusinessService::class])
class HomepageBusinessServiceImpl : IHomepageBusinessService {

    override fun addQueue(runnable: Runnable?) {
        if (hasLoadAdvert) {
            runnable?.run()
        } else {
            runnable?.let { flowPopQueue.add(it) }
        }
    }

    override fun afterLoadAdvert() {
        hasLoadAdvert = true
        // Polls until the queue is empty, so queued tasks run in the order they were added, on the
        // thread that calls afterLoadAdvert.
        while (true) {
            if (flowPopQueue.size > 0) {
                flowPopQueue.poll()?.run()
            } else {
                break
            }
        }
    }

    companion object {
        private var hasLoadAdvert = false
        private val flowPopQueue = ConcurrentLinkedDeque<Runnable>()
    }
}
