package com.cytavel.ads.base.viewmodel.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.cytavel.ads.base.IMvmView
import java.lang.reflect.Field

/**
 * Makes the ViewModel an ad view's field asks for. Views of one page share it (each keeps only the
 * data of its own ad unit); without a ViewModelStoreOwner page the view gets its own.
 */
object ViewModelFactory {

    @Suppress("UNCHECKED_CAST")
    fun createViewModel(view: IMvmView, field: Field): ViewModel {
        val type = field.type as Class<ViewModel>
        val owner = try {
            view.lifecycleOwner as? ViewModelStoreOwner
        } catch (e: IllegalStateException) {
            null
        }
        return if (owner != null) {
            ViewModelProvider(owner, ViewModelProvider.NewInstanceFactory())[type]
        } else {
            type.getDeclaredConstructor().newInstance()
        }
    }
}
