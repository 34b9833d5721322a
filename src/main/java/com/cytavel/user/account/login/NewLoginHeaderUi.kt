/*
 * Loads the fixed half-screen login header image into an ImageView through ImageLoaderManager with
 * fit-center scaling; a null view is skipped.
 */
package com.cytavel.user.account.login

import android.widget.ImageView

import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.constant.Config

/**
 * 半屏登录头图
 */
internal object NewLoginHeaderUi {

    fun loadHeaderImage(imageView: ImageView?) {
        val iv = imageView ?: return
        ImageLoaderManager.display(
            ImageStrategy.Builder()
                .scaleType(Config.SCALE.FIT_CENTER)
                .url("https://cdn.example/user_bg_new_login_header.webp"),
            iv
        )
    }
}
