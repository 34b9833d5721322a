/*
 * Inflates a header layout with a title and a content text, fills both from XML attributes, and
 * loads a background image for the header's LinearLayout. The image URL comes from the module's
 * init config, with a fixed default URL used when that value is empty. The load runs in a
 * coroutine: the blocking Glide fetch happens on IO, and the background is set on Main. After
 * construction, only the content text can be changed, through setHeaderContentText.
 */
package com.cytavel.userbundle.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.utils.UserModuleConfigInstance

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginHeaderBgTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): FrameLayout(context,attrs,defStyleAttr){
    /**
     * Stays null if the inflated layout has no view with that id, so every write to it goes
     * through a safe call.
     */
    private var headerTitleTv: TextView? = null
    private var headerContentTv: TextView? = null


    init {
        LayoutInflater.from(context).inflate(R.layout.user_view_login_header_bg_text, this)
        headerTitleTv = findViewById(R.id.header_title_tv)
        headerContentTv = findViewById(R.id.header_content_tv)
        // The TypedArray must be recycled once it has been read; recycle happens below, after both
        // strings are taken and before the coroutine starts.
        val obtainStyledAttr = context.obtainStyledAttributes(attrs,R.styleable.LoginHeaderBgTextView,defStyleAttr,0)

        // These locals shadow the fields of the same names, which is why the assignments below
        // need `this.`.
        val headerTitleTv = obtainStyledAttr.getString(R.styleable.LoginHeaderBgTextView_headTitle)
        val headerContentTv = obtainStyledAttr.getString(R.styleable.LoginHeaderBgTextView_headContent)
        val userBgLoginHeadLl = findViewById<LinearLayout>(R.id.user_bg_login_head_ll)

        // A missing attribute gives null, which is shown as an empty string.
        this.headerTitleTv?.text = headerTitleTv ?: ""
        this.headerContentTv?.text = headerContentTv ?: ""

        val initConfig = UserModuleConfigInstance.instance.getInitConfig()
        // TextUtils.isEmpty counts null as empty, so a null config, a null headBgImage or "" all
        // select the default URL.
        val loginBgUrl = if (TextUtils.isEmpty(initConfig?.headBgImage)) {
            "https://resource.example/user_bg_login_header.png"
        } else {
            initConfig?.headBgImage
        }
        obtainStyledAttr.recycle()
        CoroutineSupport().launch {
            // 后台加载背景图，主线程设置为头部布局背景
            withContext(Dispatchers.IO) {
                val drawable = try {
                    // into(..).get() blocks, so it must stay on the IO dispatcher. Any load
                    // failure gives null, and the layout then keeps its existing background.
                    Glide.with(context).load(loginBgUrl).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
                } catch (e: Exception) {
                    null
                }
                withContext(Dispatchers.Main) {
                    if (drawable != null) {
                        userBgLoginHeadLl?.background = drawable
                    }
                }
            }
        }
    }

    /**
     * Null clears the text to "" rather than leaving the previous content.
     */
    fun setHeaderContentText(contentText: String?) {
        headerContentTv?.text = contentText ?: ""
    }
}
