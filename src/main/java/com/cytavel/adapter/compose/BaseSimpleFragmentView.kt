/*
 * Fragment-backed BaseView with SIMPLE layout; its lazy adapter hosts the single fragment from
 * createFragment.
 */
package com.cytavel.adapter.compose

import androidx.fragment.app.Fragment
import com.cytavel.adapter.compose.widget.fragment.SimpleFragmentAdapter

/**
 * 以Fragment作为内容的View，由SimpleFragmentAdapter承载
 */
abstract class BaseSimpleFragmentView : BaseView() {
    /**
     * First access needs the context from onAttachView; createFragment then runs once per
     * instance.
     */
    val adapter: Lazy<SimpleFragmentAdapter> = lazy {
        SimpleFragmentAdapter(
            requireAppcompatActivity(),
            createFragment()
        )
    }

    override fun layout(): LayoutEntity {
        return LayoutEntity(type = LayoutType.SIMPLE)
    }

    abstract fun createFragment(): Fragment

}
