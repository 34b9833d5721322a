/*
 * Keeps the most recent location data sources in a deque of capacity 5. addDataSource ignores null
 * and, when five are held, drops the oldest before appending the new one.
 */
package com.cytavel.map.location.amap.utils

import com.cytavel.map.location.amap.base.HLLocationDataSource
import java.util.concurrent.LinkedBlockingDeque

object HLAmapLocationDataStoreManager {
    val dataSources: LinkedBlockingDeque<HLLocationDataSource> = LinkedBlockingDeque(5)

    /**
     * 添加数据源到队列中
     */
    fun addDataSource(locationDataSource: HLLocationDataSource?) {
        if (locationDataSource != null) {
            dataSources?.apply {
                // Polling first keeps offer from being refused by the full deque.
                if (size >= 5) {
                    poll()
                }
                offer(locationDataSource)
            }
        }
    }
}
