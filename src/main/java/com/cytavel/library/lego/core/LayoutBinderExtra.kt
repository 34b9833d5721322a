package com.cytavel.library.lego.core

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 绑定扩展：按添加顺序询问拦截器，第一个接管的拦截器生效
 */
class LayoutBinderExtra {
    private val interceptors = ArrayList<AbstractLayoutInterceptor>()

    fun addInterceptor(interceptor: AbstractLayoutInterceptor) {
        interceptors.add(interceptor)
    }

    fun clear() {
        interceptors.clear()
    }

    fun getItemViewType(position: Int): Int? {
        for (interceptor in interceptors) {
            interceptor.getItemViewType(position)?.let { return it }
        }
        return null
    }

    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        for (interceptor in interceptors) {
            interceptor.onCreateViewHolder(parent, viewType)?.let { return it }
        }
        return null
    }

    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int): Boolean {
        return interceptors.any { it.onBindViewHolder(holder, position) }
    }
}
