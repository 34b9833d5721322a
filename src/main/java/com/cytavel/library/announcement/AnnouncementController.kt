/*
 * Holds the looper, data queue and listener that other classes in this package wire together;
 * looper must be assigned before getCurrentAnnouncement is called, since it is lateinit.
 */
package com.cytavel.library.announcement

import com.cytavel.library.announcement.inter.IController

class AnnouncementController : IController {

    internal lateinit var looper: DefaultLooper
    internal lateinit var dataQueue: DataQueue

    internal var listener: OnAnnouncementListener? = null
    private var currentIndex: Int = -1
    internal fun getCurrentAnnouncement() = looper.currentModel()
}
