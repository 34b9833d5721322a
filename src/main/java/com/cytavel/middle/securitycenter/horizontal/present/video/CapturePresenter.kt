/*
 * Contract between a capture screen and its presenter. The presenter receives the params JSON and
 * a callback id, reports screen, frame and preview sizes, and delivers the result. The View
 * exposes frame, album and tip controls, plus the result hook the presenter calls before finishing
 * the page.
 */
package com.cytavel.middle.securitycenter.horizontal.present.video

import android.content.Intent
import android.graphics.Bitmap
import android.text.Spanned

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface CapturePresenter : BasePresenter {

    fun saveToAlbum(path: String)

    interface View : ErrorMessageView, LoadingView, BaseView {

        fun setFrameVisible(visible: Boolean)

        fun setTip(tip: Spanned)

        fun setAlbumVisible(visible: Boolean)

        fun resetView()

        /** The capture page's result (an Activity's own setResult). */
        fun setResult(resultCode: Int, data: Intent?)

    }

    fun getFrameWidth(): Int

    fun getFrameHeight(): Int

    fun getScreenHeight(): Int

    fun setParams(params: String?)

    fun setCallbackId(callbackId: String?)

    /**
     * The implementations return (height, width) in that order, and (-1, -1) for an unknown type.
     */
    fun getPreviewSize(): Pair<Int, Int>

    /**
     * Null means there is no cover, and TakeVideoPresenterImpl then counts its width as 0.
     */
    fun getCoverBitmap(): Bitmap?
}
