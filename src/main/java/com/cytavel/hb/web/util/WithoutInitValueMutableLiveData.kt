package com.cytavel.hb.web.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 新的观察者收不到订阅前已有的值，只收之后的
 */
class WithoutInitValueMutableLiveData<T> : MutableLiveData<T>() {
    private val wrappers = mutableMapOf<Observer<in T>, Observer<in T>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val skip = AtomicBoolean(value != null)
        val wrapper = Observer<T> {
            if (!skip.getAndSet(false)) {
                observer.onChanged(it)
            }
        }
        wrappers[observer] = wrapper
        super.observe(owner, wrapper)
    }

    override fun removeObserver(observer: Observer<in T>) {
        val wrapper = wrappers.remove(observer)
        if (wrapper == null) wrappers.values.remove(observer)
        val target: Observer<in T> = wrapper ?: observer
        super.removeObserver(target)
    }
}
