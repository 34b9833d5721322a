package com.cytavel.mvi.core

import androidx.lifecycle.ViewModel

/**
 * Hands events between the parts of one page (an activity and its fragments share it through
 * their ViewModelProvider); observers see only events input after they start observing.
 */
open class PageEventDispatcher<E> : ViewModel() {
    internal val events = SingleEventLiveData<E>()

    fun input(event: E) {
        events.setValue(event)
    }
}
