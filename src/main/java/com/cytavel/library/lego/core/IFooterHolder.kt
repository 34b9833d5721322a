/*
 * Shows, hides and exposes the RecyclerView footer view.
 */
package com.cytavel.library.lego.core

import android.view.View

/**
 * RecyclerView 底部
 *
 */
interface IFooterHolder {
    fun show()

    fun hide()

    fun getView(): View
}
