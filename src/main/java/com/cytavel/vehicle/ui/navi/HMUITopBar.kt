/*
 * A reusable navigation bar that inflates its own layout with a back arrow, an optional close
 * icon, a title, and a right slot for text or up to two images. Every constructor runs init, which
 * wires the clicks and then, when XML attributes exist, applies the theme, title, right text,
 * divider and right images. Each child view forwards its tap to a private handler, which calls the
 * matching one-method listener if one is set. Right text and right images share the slot: showing
 * one hides the other, so the last call that shows something wins.
 */
package com.cytavel.vehicle.ui.navi

import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.cytavel.vehicle.ui.utils.NoDoubleClickListener

/**
 * 公共导航条
 *
 */

class HMUITopBar : RelativeLayout {
    /**
     * All listeners start null, and the handlers call them with ?. so a tap on an unset one is
     * dropped.
     */
    private var onBackClickListener: OnLeftActionClickListener? = null
    private var onLeftCloseClickListener: OnLeftCloseClickListener? = null
    private var onRightTextClickListener: OnRightTextClickListener? = null
    private var onTitleClickListener: OnTitleClickListener? = null
    private var onRightImgClickListener: OnRightImgClickListener? = null
    private var onRightOtherImgClickListener: OnRightOtherImgClickListener? = null

    /**
     * 1、透明子色
     * 标题和后退按钮白色
     *
     * 2、默认主题色
     * 标题和后退按钮 黑色
     */
    companion object {
        /**
         * initViewThemeStyle treats 0 as the default style and any other value as the transparent
         * style.
         */
        const val DEFAULT_THEME_STYLE_TYPE = 0
    }

    /**
     * Without attrs only the layout and the click wiring run, so the child views keep the layout's
     * own defaults.
     */
    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        initView(context)

        if (attrs != null) {
            // Attributes are read by raw index into the HMUITopBar styleable, so these numbers
            // must stay in step with that declaration; adding or reordering an attribute there can
            // shift them.
            val attr: TypedArray? = context.obtainStyledAttributes(attrs, R.styleable.HMUITopBar)
            if (attr == null) return
            // 一共管理这几个
            initViewThemeStyle(
                attr.getInt(11, DEFAULT_THEME_STYLE_TYPE),
                attr.getResourceId(12, -1)
            )
            setTitleText(attr.getString(13))
            setRightText(attr.getString(7));
            setBottomSplit(attr.getBoolean(0, false))

            // Images are applied after setRightText, so when XML gives both right text and a right
            // image, the image shows and the text is hidden; -1 means no image and just hides that
            // view.
            val rightImageId = attr.getResourceId(4, -1)
            setRightImage(rightImageId)


            val rightOtherImageId = attr.getResourceId(5, -1)
            setRightOtherImage(rightOtherImageId)
            // recycle returns the TypedArray for reuse, so attr must not be read after this.
            attr.recycle()
        }
    }

    private fun initView(context: Context) {
        // Inflating with this as root attaches the children here, and the findViewById lookups in
        // every other method depend on this running first.
        LayoutInflater.from(context).inflate(R.layout.hmui_vehicle_top_bar, this)

        // These taps go through NoDoubleClickListener and reach the private handlers via
        // onNoDoubleClick, while leftCloseTv below uses a plain lambda.
        findViewById<ImageView>(cn.com.zrent.app.R.id.leftIv).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                onLeftBackArrowClick()
            }
        })

        findViewById<IconFontTextView>(cn.com.zrent.app.R.id.leftCloseTv).setOnClickListener { onLeftCloseClick() }

        findViewById<TextView>(cn.com.zrent.app.R.id.rightTextTv).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                onRightTextClick()
            }
        })

        findViewById<TextView>(cn.com.zrent.app.R.id.titleTv).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                onTitleClick()
            }
        })

        findViewById<ImageView>(cn.com.zrent.app.R.id.rightIv).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                onRightImgClick()
            }
        })
        findViewById<ImageView>(cn.com.zrent.app.R.id.rightOtherIv).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                onRightOtherImgClick()
            }
        })
    }

    /**
     * Only colorStyle 0 gives dark title and right text, a black back arrow and a white
     * background, and it ignores bgResId. Any other value turns the title, right text, back arrow
     * and close icon white, and sets bgResId only when it is not -1; otherwise the background
     * stays unchanged.
     */
    private fun initViewThemeStyle(colorStyle: Int, bgResId: Int) {
        if (colorStyle == 0) {
            // 默认主题色
            findViewById<TextView>(cn.com.zrent.app.R.id.titleTv).setTextColor(resources.getColor(cn.com.zrent.app.R.color.ph_text_color_242729))
            findViewById<TextView>(cn.com.zrent.app.R.id.rightTextTv).setTextColor(resources.getColor(cn.com.zrent.app.R.color.ph_text_color_242729))
            findViewById<ImageView>(cn.com.zrent.app.R.id.leftIv).setImageResource(cn.com.zrent.app.R.drawable.top_bar_back_icon_black)
            setBackgroundResource(cn.com.zrent.app.R.color.hmui_config_color_white)
        } else {
            // 透明主题色
            findViewById<TextView>(cn.com.zrent.app.R.id.titleTv).setTextColor(resources.getColor(cn.com.zrent.app.R.color.hmui_config_color_white))
            findViewById<TextView>(cn.com.zrent.app.R.id.rightTextTv).setTextColor(resources.getColor(cn.com.zrent.app.R.color.hmui_config_color_white))
            findViewById<ImageView>(cn.com.zrent.app.R.id.leftIv).setImageResource(cn.com.zrent.app.R.drawable.top_bar_back_icon_white)
            findViewById<IconFontTextView>(cn.com.zrent.app.R.id.leftCloseTv).setTextColor(resources.getColor(cn.com.zrent.app.R.color.hmui_config_color_white))

            // 背景色设置
            if (bgResId != -1) {
                setBackgroundResource(bgResId)
            }
        }
    }

    // 左上角返回按钮方法
    private fun onLeftBackArrowClick() {
        onBackClickListener?.onClick()
    }


    private fun onLeftCloseClick() {
        onLeftCloseClickListener?.onClick()
    }

    // 右上角图片点击事件
    private fun onRightImgClick() {
        onRightImgClickListener?.onClick()
    }

    // 右上角图片点击事件
    private fun onRightOtherImgClick() {
        onRightOtherImgClickListener?.onClick()
    }


    // 右上角文字点击事件
    private fun onRightTextClick() {
        onRightTextClickListener?.onClick()
    }

    // 中部标题文字点击事件
    private fun onTitleClick() {
        onTitleClickListener?.onClick()
    }

    /**
     * 设置下部分割线
     */
    fun setBottomSplit(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden divider takes no height.
        findViewById<View>(cn.com.zrent.app.R.id.bottomSplit).visibility = if (isVisible) View.VISIBLE else View.GONE
    }


    /**
     * 设置左上角关闭按钮
     */
    fun setLeftClose(isVisible: Boolean) {
        // The close click is always wired, but a GONE view receives no taps, so its listener fires
        // only while the icon is visible.
        findViewById<IconFontTextView>(cn.com.zrent.app.R.id.leftCloseTv).visibility = if (isVisible) View.VISIBLE else View.GONE
    }


    /**
     * Passing null clears this listener; setOnLeftCloseClickListener takes a non-null argument, so
     * that listener can only be replaced.
     */
    fun setOnLeftClickListener(onBackClickListener: OnLeftActionClickListener?) {
        this.onBackClickListener = onBackClickListener
    }


    fun setOnLeftCloseClickListener(onLeftCloseClickListener: OnLeftCloseClickListener) {
        this.onLeftCloseClickListener = onLeftCloseClickListener
    }

    fun setOnRightImgClickListener(onRightImgClickListener: OnRightImgClickListener?) {
        this.onRightImgClickListener = onRightImgClickListener
    }

    fun setOnRightOtherImgClickListener(onRightOtherImgClickListener: OnRightOtherImgClickListener?) {
        this.onRightOtherImgClickListener = onRightOtherImgClickListener
    }

    fun setOnRightTextClickListener(onRightTextClickListener: OnRightTextClickListener?) {
        this.onRightTextClickListener = onRightTextClickListener
    }

    fun setOnTitleClickListener(onTitleClickListener: OnTitleClickListener?) {
        this.onTitleClickListener = onTitleClickListener
    }

    /**
     * -1 is the no-image value that init uses as its default. A real ID shows rightIv and hides
     * rightTextTv but leaves rightOtherIv unchanged.
     */
    fun setRightImage(@DrawableRes rid: Int) {
        if (rid != -1) {
            findViewById<ImageView>(cn.com.zrent.app.R.id.rightIv).setImageResource(rid)
            findViewById<ImageView>(cn.com.zrent.app.R.id.rightIv).visibility = View.VISIBLE
            findViewById<TextView>(cn.com.zrent.app.R.id.rightTextTv).visibility = View.GONE
        } else {
            findViewById<ImageView>(cn.com.zrent.app.R.id.rightIv).visibility = View.GONE
        }
    }

    /**
     * Same rule for the second image, so both images can show together while either one hides the
     * text.
     */
    fun setRightOtherImage(@DrawableRes rid :Int) {
        if (rid != -1) {
            findViewById<ImageView>(cn.com.zrent.app.R.id.rightOtherIv).setImageResource(rid)
            findViewById<ImageView>(cn.com.zrent.app.R.id.rightOtherIv).visibility = View.VISIBLE
            findViewById<TextView>(cn.com.zrent.app.R.id.rightTextTv).visibility = View.GONE
        } else {
            findViewById<ImageView>(cn.com.zrent.app.R.id.rightOtherIv).visibility = View.GONE
        }
    }

    /**
     * Empty or null text hides only the text view and does not bring back images hidden before;
     * non-empty text shows it and hides both images.
     */
    fun setRightText(action: String?) {
        if (TextUtils.isEmpty(action)) {
            findViewById<TextView>(cn.com.zrent.app.R.id.rightTextTv).visibility = View.GONE
        } else {
            findViewById<TextView>(cn.com.zrent.app.R.id.rightTextTv).visibility = View.VISIBLE
            findViewById<TextView>(cn.com.zrent.app.R.id.rightTextTv).text = action
            findViewById<ImageView>(cn.com.zrent.app.R.id.rightIv).visibility = View.GONE
            findViewById<ImageView>(cn.com.zrent.app.R.id.rightOtherIv).visibility = View.GONE
        }
    }

    /**
     * An empty or null title is hidden with GONE, so title taps stop reaching
     * onTitleClickListener.
     */
    fun setTitleText(title: String?) {
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(cn.com.zrent.app.R.id.titleTv).text = title
            findViewById<TextView>(cn.com.zrent.app.R.id.titleTv).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(cn.com.zrent.app.R.id.titleTv).visibility = View.GONE
        }
    }

    /**
     * Changes visibility only, keeping the drawable and leaving rightTextTv untouched.
     */
    fun showRightImgView(isVisible: Boolean) {
        findViewById<ImageView>(cn.com.zrent.app.R.id.rightIv).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun showRightOtherImgView(isVisible: Boolean) {
        findViewById<ImageView>(cn.com.zrent.app.R.id.rightOtherIv).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * These are plain Kotlin interfaces, not fun interfaces, so Kotlin callers implement them with
     * object expressions rather than lambdas.
     */
    interface OnLeftActionClickListener {
        fun onClick()
    }

    interface OnLeftCloseClickListener {
        fun onClick()
    }

    interface OnRightImgClickListener {
        fun onClick()
    }

    interface OnRightOtherImgClickListener {
        fun onClick()
    }

    interface OnRightTextClickListener {
        fun onClick()
    }

    interface OnTitleClickListener {
        fun onClick()
    }
}
