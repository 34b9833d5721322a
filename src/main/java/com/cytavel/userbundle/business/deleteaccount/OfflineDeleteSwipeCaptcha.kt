package com.cytavel.userbundle.business.deleteaccount

import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.swipecaptcha.view.SwipeCaptchaView
import com.cytavel.swipecaptchaimpl.view.SwipeCaptchaDialogFragment
import com.cytavel.userbundle.business.deleteaccount.listener.OnOfflineDeleteSwipeCaptchaListener
import com.cytavel.userbundle.business.deleteaccount.utils.OfflineDeleteSwipeCaptchaHelper
import com.cytavel.userbundle.business.deleteaccount.utils.OfflineDeleteSwipeCaptchaUtils

/**
 * The slide captcha shown before an offline account deletion: the picture comes from the server
 * (for the phone and scene), the slider's offset goes to the listener, which sends it with the
 * deletion; a wrong slide is shown with [showCheckError].
 */
class OfflineDeleteSwipeCaptcha(private val activity: BaseActivity, fingerPrint: String?) {

    private val coroutine = CoroutineSupport()
    private var fragment: SwipeCaptchaDialogFragment? = null
    private var phone: String? = null
    private var source: Int = 0
    private var bindLatest: (() -> Unit)? = null

    fun show(phone: String?, listener: OnOfflineDeleteSwipeCaptchaListener?) {
        showWithScenes(phone, 0, listener)
    }

    fun showWithScenes(phone: String?, source: Int, listener: OnOfflineDeleteSwipeCaptchaListener?) {
        this.phone = phone
        this.source = source
        OfflineDeleteSwipeCaptchaHelper.getSwipeCaptcha(activity, coroutine, { card, slide, locationY ->
            showDialog(card, slide, locationY, listener)
        }, { code, msg ->
            listener?.onFail(code, msg)
        }, phone, source)
    }

    /**
     * The slide was wrong: the message shows in the captcha and, when refresh is set, a new
     * picture is loaded for the same phone and scene.
     */
    fun showCheckError(refresh: Boolean, message: String?, listener: OnOfflineDeleteSwipeCaptchaListener?) {
        captchaView()?.showErrorView(message)
        if (refresh) {
            showWithScenes(phone, source, listener)
        }
    }

    fun dismiss() {
        val shown = fragment ?: return
        fragment = null
        if (shown.isAdded && !OfflineDeleteSwipeCaptchaUtils.isActivityInvalid(activity)) {
            shown.dismissAllowingStateLoss()
        }
    }

    private fun captchaView(): SwipeCaptchaView? =
        fragment?.dialog?.findViewById(R.id.swipeCaptchaView)

    private fun bind(card: Bitmap, slide: Bitmap, locationY: Int, listener: OnOfflineDeleteSwipeCaptchaListener?) {
        captchaView()?.apply {
            setBitmap(slide, card)
            createCaptcha(locationY)
            setOnCaptchaCallback { _, offset -> listener?.onSuccess(offset) }
            setOnRefreshClickListener { showWithScenes(phone, source, listener) }
        }
    }

    private fun showDialog(card: Bitmap, slide: Bitmap, locationY: Int, listener: OnOfflineDeleteSwipeCaptchaListener?) {
        if (OfflineDeleteSwipeCaptchaUtils.isActivityInvalid(activity)) return
        bindLatest = { bind(card, slide, locationY, listener) }
        val shown = fragment
        if (shown != null && shown.isAdded) {
            // A new picture for the captcha already on screen.
            bind(card, slide, locationY, listener)
            return
        }
        val created = SwipeCaptchaDialogFragment()
        fragment = created
        created.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) {
                created.dialog?.setCancelable(false)
                bindLatest?.invoke()
            }
        })
        created.show(activity.supportFragmentManager)
    }
}
