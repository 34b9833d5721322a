/*
 * Rotates through a DataQueue's announcements on the main thread, passing each one to the listener
 * every loopTime. The current position is saved per scene through announceCache, so a new looper
 * resumes from it. stopLoop cancels the job and detaches the queue's data listener.
 */
package com.cytavel.library.announcement

import android.content.Context
import com.cytavel.library.announcement.inter.IAnnounceCache
import com.cytavel.library.announcement.inter.ILooper
import com.cytavel.library.announcement.model.AnnouncementModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class DefaultLooper(val context: Context, val dataQueue: DataQueue) :
    ILooper {
    var listener: OnAnnouncementListener? = null
    private var loopJob: Job? = null
    var announceCache: IAnnounceCache = AnnounceCacheManager()
    var position = 0

    init {
        // The restored index may exceed the current count; the loop wraps it back to 0.
        position = announceCache.getIndex(context, dataQueue.scene)
    }

    fun currentModel(): AnnouncementModel? {
        return dataQueue.getAnnouncement(position)
    }

    override fun startLoop() {
        if (dataQueue.getAnnouncementCount() == 0) return
        // Cancelling the previous job keeps only one rotation running.
        if (loopJob?.isActive == true) loopJob?.cancel()
        loopJob = GlobalScope.launch(Dispatchers.Main) {
            try {
                // The range only repeats the body; position advances separately and wraps, so with
                // 3 items it shows 0, 1, 2, 0, 1.
                for (i in position..Int.MAX_VALUE) {
                    if (position >= dataQueue.getAnnouncementCount()) position = 0
                    // If the count is 0 here, the modulo throws ArithmeticException, which the
                    // catch below absorbs.
                    position %= dataQueue.getAnnouncementCount()
                    val current = dataQueue.getAnnouncement(position)
                    if (current == null) {
                        // After cancel(), the following delay throws CancellationException and the
                        // loop ends.
                        cancel()
                    } else {
                        announceCache.saveIndex(context, dataQueue.scene, position)
                        listener?.show(current)
                    }
                    // loopTime is read on every pass, so a changed value takes effect from the
                    // next wait.
                    delay(AnnouncementManager.configuration.loopTime)
                    position += 1
                }
            } catch (e: Exception) {
                // 协程被取消或数据为空时结束轮播
            }
        }
    }

    fun stopLoop() {
        dataQueue.dataLoadListener = null
        loopJob?.cancel()
    }
}
