/*
 * Builds the login screen header: a background image loaded from a configurable URL and a title
 * image that varies with first or repeat login and with locale. The constructor inflates the
 * layout, sets a starting title via applyLocale, then loads the background on the IO dispatcher
 * and assigns it on Main. applyLocale picks, in order, a configured slogan drawable, a remote URL
 * from the i18n text table, or a bundled resource. A request token shared across calls keeps late
 * remote loads from overwriting a newer choice.
 */
package com.cytavel.userbundle.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.userbundle.business.login.i18n.LoginLocale
import com.cytavel.userbundle.business.login.i18n.UserI18n
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginHeaderBgImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Scope for both the background load and every remote title load.
     */
    private val coroutineSupport = CoroutineSupport()

    private var loginTitleIv: ImageView? = null

    /**
     * Bumped on each applyLocale call; a remote result is applied only if it still matches the
     * value captured when its load started.
     */
    private var titleRequestToken: Int = 0

    init {
        LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.user_view_login_header_bg_image, this)
        loginTitleIv = findViewById(R.id.loginTitleIv)
        val initConfig = UserModuleConfigInstance.instance.getInitConfig()
        val loginBlueBgId = findViewById<LinearLayout>(R.id.user_login_blue_bg_ll)
        // Runs after loginTitleIv is assigned, since every title write goes through that field
        // with a null-safe call.
        applyLocale("zh-CN")
        // A null or empty configured image falls back to the bundled default URL.
        val headBgImage =
            if (TextUtils.isEmpty(initConfig?.headBgImage)) "https://resource.example/user_bg_login_header.png"
            else initConfig?.headBgImage
        coroutineSupport.launch {
            withContext(Dispatchers.IO) {
                val imageRequestStrategy = ImageRequestStrategy.fromUrl(headBgImage)
                val drawable = ImageLoaderManager.loadDrawable(imageRequestStrategy, context)
                withContext(Dispatchers.Main) {
                    // A null drawable leaves the layout's own background in place.
                    if (drawable != null) {
                        try {
                            loginBlueBgId.background = drawable
                        } catch (e: Exception) {
                            //nothing to do
                        }
                    }
                }
            }
        }
    }

    /**
     * Apply locale-aware title images for login first/second screen.
     * Supports default when no custom headFirstLoginSloganImage / headWelcomeSloganImage is set.
     */
    fun applyLocale(locale: String) {
        val normalizedLocale = LoginLocale.normalize(locale)
        // Example: the constructor call sets it to 1, and a later call sets it to 2, so a remote
        // load begun under 1 that finishes afterwards is dropped.
        titleRequestToken += 1
        val token = titleRequestToken
        val isNotFirstLogin = SPHandle.getInstance(context, "sp_hello_bike_app").getBoolean("is_app_not_first_login")
        val initConfig = UserModuleConfigInstance.instance.getInitConfig()
        val fallbackDrawable =
            if (isNotFirstLogin) initConfig?.headWelcomeSloganImage else initConfig?.headFirstLoginSloganImage
        // A configured slogan drawable wins over locale lookup; the token was already bumped, so
        // any earlier remote load in flight is discarded.
        if (fallbackDrawable != null) {
            loginTitleIv?.setImageDrawable(fallbackDrawable)
            return
        }

        // 优先从 i18n 配置拿 URL，没有就走本地默认
        val remoteUrl = titleImageUrl(normalizedLocale, isNotFirstLogin)
        if (remoteUrl.isNullOrEmpty()) {
            applyLocalTitle(isNotFirstLogin)
        } else {
            applyRemoteTitle(remoteUrl, isNotFirstLogin, token)
        }
    }

    private fun localTitleRes(isNotFirstLogin: Boolean): Int {
        return if (isNotFirstLogin) {
            R.drawable.user_icon_second_login_text
        } else {
            R.drawable.user_icon_first_login_text
        }
    }

    private fun applyLocalTitle(isNotFirstLogin: Boolean) {
        loginTitleIv?.setImageResource(localTitleRes(isNotFirstLogin))
    }

    private fun applyRemoteTitle(url: String, isNotFirstLogin: Boolean, token: Int) {
        // Without the image view nothing is shown and no load is started.
        val imageView = loginTitleIv ?: return
        val fallbackRes = localTitleRes(isNotFirstLogin)
        // Show local title synchronously first (no flash), then async load remote
        imageView.setImageResource(fallbackRes)
        coroutineSupport.launch {
            val drawable = withContext(Dispatchers.IO) {
                // Load failures become null, so the local fallback already on screen stays.
                try {
                    val strategy = ImageRequestStrategy.fromUrl(url)
                    ImageLoaderManager.loadDrawable(strategy, context)
                } catch (e: Exception) {
                    null
                }
            }
            withContext(Dispatchers.Main) {
                // Discard stale result if locale changed again while loading
                if (drawable != null && token == titleRequestToken) {
                    try {
                        imageView.setImageDrawable(drawable)
                    } catch (e: Exception) {
                        imageView.setImageResource(fallbackRes)
                    }
                }
            }
        }
    }

    private fun titleImageUrl(normalizedLocale: String, isNotFirstLogin: Boolean): String? {
        val key = if (isNotFirstLogin) KEY_TITLE_SECOND_LOGIN else KEY_TITLE_FIRST_LOGIN
        val value = UserI18n.queryText(normalizedLocale, key)
        // Only values beginning with "http" count as URLs, so a blank value or plain text returns
        // null and sends the caller to the local resource.
        return if (value.isNullOrBlank() || !value.startsWith("http")) {
            null
        } else {
            value
        }
    }

    /**
     * Text keys for the title URL, picked by the repeat-login flag read from shared preferences.
     */
    private companion object {
        private const val KEY_TITLE_FIRST_LOGIN = "login.title_image_first_login"
        private const val KEY_TITLE_SECOND_LOGIN = "login.title_image_second_login"
    }

}
