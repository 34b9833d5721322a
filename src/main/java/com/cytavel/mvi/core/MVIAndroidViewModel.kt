package com.cytavel.mvi.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.lang.reflect.ParameterizedType

/**
 * A view model that takes actions (submitAction -> processUIAction), keeps the screen's state
 * (uiState, replaced with refreshUIState) and hands out single events that are seen once.
 * The state starts as S's no-argument instance (a data class with defaults for every field);
 * the screen observes the model's lifecycle and its loading flag.
 */
abstract class MVIAndroidViewModel<S : UIState, A : UIAction, E : UISingleEvent>(application: Application) :
    AndroidViewModel(application), LifecycleObserver {

    @Suppress("UNCHECKED_CAST")
    private val state = MutableLiveData<S>().apply {
        val type = (javaClass.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.firstOrNull()
        (type as? Class<S>)?.let { clz -> runCatching { clz.getDeclaredConstructor().newInstance() }.getOrNull() }
            ?.let { value = it }
    }
    val uiState: LiveData<S> get() = state

    internal val singleEvents = SingleEventLiveData<E>()

    /** Whether the screen shows its loading view. */
    val loadingUIState = MutableLiveData<Boolean>()

    fun submitAction(action: A) {
        viewModelScope.launch { processUIAction(action) }
    }

    protected abstract suspend fun processUIAction(action: A)

    /** Runs work that waits on I/O (requests, storage) in the model's scope. */
    protected fun ioScope(block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch(block = block)
    }

    protected fun refreshUIState(newState: S) {
        state.value = newState
    }

    protected fun submitSingleEvent(event: E) {
        singleEvents.setValue(event)
    }
}
