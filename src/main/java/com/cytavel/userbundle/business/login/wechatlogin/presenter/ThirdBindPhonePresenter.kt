/*
 * Defines what the phone-binding screen must offer, for use after a third-party login. The
 * presenter adds nothing to BasePresenter. All screen-specific behaviour sits in the nested View,
 * which also takes on the error, loading, message, login-check and captcha display contracts.
 */
package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.content.Intent
import android.graphics.Bitmap

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.captcha.ICaptcha
import com.cytavel.userbundle.business.login.check.ILoginCheck

interface ThirdBindPhonePresenter : BasePresenter {
    /**
     * Besides the inherited views, this view can show a phone number that may be null, report
     * whether the input is valid, show an error that may offer a retry, and clear the input. It
     * can render a swipe captcha from a background bitmap, a slider bitmap and its vertical
     * position. Both the intent and the request code passed to startForResult are nullable.
     */
    interface View : ErrorMessageView, LoadingView, MessageView, ILoginCheck.View, ICaptcha.View {
        /**
         * 显示手机号
         * @param phoneNumber 手机号
         */
        fun showPhoneNumber(phoneNumber: String?)

        /**
         * 输入校验
         */
        fun isInputValid(): Boolean

        /**
         * 打开重试
         * @param isRetry 是否重试
         * @param errorMsg 错误文案
         */
        fun showRetryError(isRetry: Boolean, errorMsg: String)

        /**
         * 显示提示文案
         * @param text 返回的文案
         */
        fun showHint(text: String)

        /**
         * 清空输入框
         */
        fun clearInput()

        /**
         * 显示滑动验证码
         */
        fun showSwipeCaptcha(bgBitmap: Bitmap, swipeBitmap: Bitmap, locationY: Int)

        /**
         * 显示相应标题
         */
        fun showTitleRes(resID: Int)

        /**
         * 跳转目标页面
         * @param intent 跳转页面
         * @param requestCode 请求码
         */
        fun startForResult(intent: Intent?, requestCode: Int?)

        /**
         * 设置快速绑定类型
         */
        fun setQuickBindType(isQuickBindType: Boolean)
    }

}
