/*
 * Starts the announcement manager with the platform fetcher, a polling interval taken from config,
 * and a handler that opens announcement links as web pages.
 */
package com.cytavel.atlas.application.task

import android.app.Application

import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.gateway.FetchManager
import com.cytavel.library.announcement.AnnouncementManager
import com.cytavel.library.announcement.GlobalConfiguration
import com.cytavel.startup.task.Task
import com.cytavel.startup.v2.task.TaskManager

class AnnouncementTask(val context: Application) : Task() {

    /**
     * NetTask is always required; TangramInitTask is added only when the v2 task manager is
     * enabled.
     */
    override fun dependsOn(): MutableList<Class<out Task>> {
        return mutableListOf<Class<out Task>>().also {
            it.add(NetTask::class.java)
            if (TaskManager.getInstance().isV2Enable) {
                it.add(TangramInitTask::class.java)
            }
        }
    }

    override fun run() {
        val value =
            ConfigCenterManager.getInstance().getConfig("Platform").getString("announcement_loop_time", "3000")
        // The default is also the floor: "5000" gives 5000, while "1000", "" or "abc" leave 3000.
        var loopTime = 3000L
        value?.let {
            if (it.isNotEmpty()) {
                try {
                    val tempTime = it.toLong()
                    if (tempTime > loopTime)
                        loopTime = tempTime
                } catch (e: Exception) {
                }

            }
        }
        // The lambda receives a context and a link and starts WebStarter with that link as the
        // URL.
        AnnouncementManager.init(
            context, GlobalConfiguration(
                FetchManager.getInstance().getFetcher("platform"),
                loopTime
            ) { ctx, link ->
                WebStarter.create(ctx)
                    .setUrl(link)
                    .start()
            }
        )
    }

}
