package com.cytavel.hb.web.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 新的观察者收不到订阅前已有的值，只收之后的
 */
class WithoutInitValueMutableLiveData<T> : MutableLiveData<T>() {
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val skip = AtomicBoolean(value != null)
        super.observe(owner, Observer<T> {
            if (!skip.getAndSet(false)) {
                observer.onChanged(it)
            }
        })
    }
}
