package com.cytavel.mvi.ktx

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.PageEventDispatcher
import com.cytavel.mvi.core.UIAction
import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.mvi.core.UIState
import kotlin.reflect.KProperty1

/** Calls block with each new state. */
fun <S : UIState, A : UIAction, E : UISingleEvent> LifecycleOwner.withUIState(
    viewModel: MVIAndroidViewModel<S, A, E>, block: (S) -> Unit
) {
    viewModel.uiState.observe(this, Observer { block(it) })
}

/** Calls block with one property of the state, only when that property changes. */
fun <S : UIState, A : UIAction, E : UISingleEvent, T> LifecycleOwner.withUIStateSingleProperty(
    viewModel: MVIAndroidViewModel<S, A, E>, property: KProperty1<S, T>, block: (T) -> Unit
) = withUIStateSingleProperty(this, viewModel, property, block)

@JvmName("withUIStateSinglePropertyOf")
fun <S : UIState, A : UIAction, E : UISingleEvent, T> withUIStateSingleProperty(
    owner: LifecycleOwner, viewModel: MVIAndroidViewModel<S, A, E>, property: KProperty1<S, T>, block: (T) -> Unit
) {
    var first = true
    var last: T? = null
    viewModel.uiState.observe(owner, Observer { state ->
        val value = property.get(state)
        if (first || value != last) {
            first = false
            last = value
            block(value)
        }
    })
}

/** Calls block once with each single event submitted while this owner observes. */
fun <S : UIState, A : UIAction, E : UISingleEvent> LifecycleOwner.withUISingleEvent(
    viewModel: MVIAndroidViewModel<S, A, E>, block: (E) -> Unit
) {
    viewModel.singleEvents.observeNoSticky(this, block)
}

@JvmName("withUISingleEventOf")
fun <S : UIState, A : UIAction, E : UISingleEvent> withUISingleEvent(
    owner: LifecycleOwner, viewModel: MVIAndroidViewModel<S, A, E>, block: (E) -> Unit
) = owner.withUISingleEvent(viewModel, block)

/** Calls block with each page event input after this owner starts observing. */
fun <E> LifecycleOwner.withPageEventNoSticky(dispatcher: PageEventDispatcher<E>, block: (E) -> Unit) {
    dispatcher.events.observeNoSticky(this, block)
}

/** The list with item replaced by transform(item). */
fun <T> List<T>.modifyItem(affectedItem: T, modify: (T) -> T): List<T> =
    map { if (it === affectedItem || it == affectedItem) modify(it) else it }
