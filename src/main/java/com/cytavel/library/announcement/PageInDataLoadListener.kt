/*
 * Reacts to DataQueue load results for its controller.
 */
package com.cytavel.library.announcement

import com.cytavel.library.announcement.model.AnnouncementModel

internal class PageInDataLoadListener(private val controller: AnnouncementController) : DataQueue.IDataLoadListener {

    override fun onDataLoaded(announcements: List<AnnouncementModel>?) {
        // Empty data stops the loop, clears the queue and hides the view.
        if (announcements.isNullOrEmpty()){
            controller.looper.stopLoop()
            controller.dataQueue.clearAnnouncements()
            controller.listener?.hide()
        } else {
            controller.looper.startLoop()
        }
    }

    override fun onLoadFailed() {
        // A failed load still starts the loop and does not clear the queue.
        controller.looper.startLoop()
    }

}
