/*
 * Callbacks for when the list footer view is shown or replaced.
 */
package com.cytavel.library.lego.core

import android.view.View

interface IFooterCallback {
    /**
     * footer view shown
     */
    fun onFooterShown(footerView: View)

    /**
     * 替换footer布局
     */
    fun onFooterChanged(footerView: View?)
}
