package com.cytavel.mvi.core

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * LiveData whose values reach an observer once: a value set before the observer came, or already
 * handed on, is not delivered again.
 */
class SingleEventLiveData<T> : MutableLiveData<T>() {
    private var version = 0

    override fun setValue(value: T) {
        version++
        super.setValue(value)
    }

    fun observeNoSticky(owner: LifecycleOwner, observer: (T) -> Unit) {
        var seen = version
        observe(owner, Observer { value ->
            if (version != seen) {
                seen = version
                observer(value)
            }
        })
    }
}
