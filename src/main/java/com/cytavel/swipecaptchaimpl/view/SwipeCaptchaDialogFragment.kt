package com.cytavel.swipecaptchaimpl.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cytavel.swipecaptchaimpl.R
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListenerV2

/**
 * 滑块验证码弹窗：承载SwipeCaptchaView，图片与回调由HelloSwipeCaptcha在ON_START时绑定
 */
class SwipeCaptchaDialogFragment : DialogFragment() {
    var captchaListener: OnSwipeCaptchaListener? = null
        private set
    var captchaListenerV2: OnSwipeCaptchaListenerV2? = null
        private set

    fun setOnSwipeCaptchListener(listener: OnSwipeCaptchaListener?) {
        captchaListener = listener
    }

    fun setOnSwipeCaptchaListenerV2(listener: OnSwipeCaptchaListenerV2?) {
        captchaListenerV2 = listener
    }

    fun show(manager: FragmentManager) {
        show(manager, "SwipeCaptchaDialogFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.swipe_captcha_dialog_fragment, container, false)
}
