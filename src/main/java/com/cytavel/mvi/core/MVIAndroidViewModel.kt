package com.cytavel.mvi.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * A view model that takes actions (submitAction -> processUIAction), keeps the screen's state
 * (uiState, replaced with refreshUIState) and hands out single events that are seen once.
 */
abstract class MVIAndroidViewModel<S : UIState, A : UIAction, E : UISingleEvent>(application: Application) :
    AndroidViewModel(application) {

    private val state = MutableLiveData<S>()
    val uiState: LiveData<S> get() = state

    internal val singleEvents = SingleEventLiveData<E>()

    fun submitAction(action: A) {
        viewModelScope.launch { processUIAction(action) }
    }

    protected abstract suspend fun processUIAction(action: A)

    protected fun refreshUIState(newState: S) {
        state.value = newState
    }

    protected fun submitSingleEvent(event: E) {
        singleEvents.setValue(event)
    }
}
