/*
 * Renders one bottom-tab item: a label, a small or big static icon, a small or big Lottie view,
 * two inside icons that slide vertically, and a badge that is either a dot or a text bubble.
 * Construction inflates one of two layouts, chosen by the "common_alpha_ui" config flag, and binds
 * the child views. setNewStyleData then stores the item, styles the label, and runs the badge pass
 * and then the image pass, each branching on showType. The small or big variant is chosen only by
 * offset being 0. showInsideImageAnimation runs only after setTabDefaultImage has marked the
 * stored item enabled.
 */
package com.cytavel.middleware.tablibrary.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.com.zrent.app.R
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.DataSource
import com.bumptech.glideMock.load.engine.DiskCacheStrategy
import com.bumptech.glideMock.load.engine.GlideException
import com.bumptech.glideMock.request.RequestListener
import com.bumptech.glideMock.request.target.Target
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.middleware.tablibrary.constant.TabStatusConstant
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum
import com.cytavel.middleware.tablibrary.helper.TabCacheHelper
import com.cytavel.middleware.tablibrary.helper.loadUrlCache
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.makeInvisible
import com.cytavel.support.kotlin.extensions.show
import java.lang.ref.WeakReference

internal class TabItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Every view reference is nullable; if inflation fails they stay null, and each use below
     * becomes a no-op through safe calls.
     */
    private var ivTabIcon: ImageView? = null
    private var tvTabText: TextView? = null
    private var badgeView: MsgCountDotView? = null

    private var ivTabIconBig: ImageView? = null
    private var lottieViewBig: TabSafeLottieAnimationView? = null
    private var lottieViewSmall: TabSafeLottieAnimationView? = null
    private var ivTabInsideIconUp: ImageView? = null
    private var ivTabInsideIconDown: ImageView? = null
    private var tabBigIconContainer: RelativeLayout? = null
    private var tabIconContainer: RelativeLayout? = null

    /**
     * Passed to the badge on every setNewStyleData call, before the badge pass decides what to
     * show.
     */
    private var msgCountColor = Color.RED

    init {
        try {
            // Clears any children first, so the item always holds exactly the one inflated layout.
            this.removeAllViews()
            val itemView = if (isUseSelectableUI()) {
                // Inflated with no parent, so the XML root gets no layout params; they are set by
                // hand below.
                LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.item_view_tab_v4, null)
            } else {
                LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.item_view_tab_style3, null)
            }
            // The height is fixed at 50dp, for example 150px at density 3 (50 * 3 + 0.5,
            // truncated).
            itemView?.layoutParams =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(50.0f).toInt())
                )
            this.addView(itemView)
            // Runs only after addView, because findViewById searches this view's children.
            findView()
        } catch (ignore: Exception) {
        }
    }

    /**
     * 调整图标的顶部边距（dp）
     */
    private fun changeImageViewSize(imageView: ImageView?, marginTopValue: Float) {
        // If the icon's params are not RelativeLayout params, the cast yields null and no margin
        // is applied.
        val params = imageView?.layoutParams as? RelativeLayout.LayoutParams
        params?.topMargin = dip2px(marginTopValue).toInt()
        imageView?.layoutParams = params
    }

    /**
     * Adding 0.5 before the callers' toInt() rounds to the nearest pixel; 4dp at density 2.625
     * gives 10.5 + 0.5 = 11px.
     */
    private fun dip2px(dpValue: Float): Float {
        val scale = context.resources.displayMetrics.density
        return dpValue * scale + 0.5f
    }

    /**
     * Both parameters receive the same object from setNewStyleData. A showType that matches none
     * of the three names leaves the badge as it was.
     */
    private fun fillBadgeViewWithShowType(item: RegisterItemData, data: RegisterItemData) {
        badgeView?.apply {
            when {
                item.showType == ShowTypeEnum.PICTURE.name -> {
                    if (data.preloaded == true) {
                        // && binds tighter than ||, so the dot is offered for any non-json image,
                        // but for a json image only when the item does not need showing. Either
                        // way the item must be preloaded and no bubble may be showing. For
                        // example, format "png" with a preloaded item and no bubble reaches
                        // showDotStyle.
                        if (!TabStatusConstant.isBubbleShowing() && (!isItemNeedShow(item)
                                && item.imageFormat.equals(
                                "json",
                                true
                            ) || !item.imageFormat.equals("json", true))
                        ) {
                            showDotStyle(data)
                        } else {
                            hide()
                        }
                    } else {
                        hide()
                    }
                }
                item.showType == ShowTypeEnum.BUBBLE.name -> {
                    when {
                        // The text bubble (style 2, showing the title) needs both: the item needs
                        // showing, and the small layout (offset 0) is in use.
                        isItemNeedShow(item) && isShowSmallImg(data) -> {
                            show()
                            setBubbleContent(data.title)
                            setShowStyle(2)
                        }
                        data.preloaded == true && !TabStatusConstant.isBubbleShowing() -> {
                            showDotStyle(data)
                        }
                        else -> {
                            hide()
                        }
                    }
                }
                item.showType == ShowTypeEnum.RED_POINT.name -> {
                    when {
                        // Even in these branches, showDotStyle hides the badge unless offset is 0.
                        isItemNeedShow(item) -> {
                            showDotStyle(data)
                        }
                        data.preloaded == true && !TabStatusConstant.isBubbleShowing() -> {
                            showDotStyle(data)
                        }
                        else -> {
                            hide()
                        }
                    }
                }
            }
        }
    }

    private fun fillImgWithShowType(item: RegisterItemData, data: RegisterItemData) {
        // When the selectable UI flag is on, static icons are applied 40ms later through
        // postDelayed.
        var showDelayImg = isUseSelectableUI()
        when {
            item.showType == ShowTypeEnum.PICTURE.name -> {
                when {
                    item.linkUrl != null && isItemNeedShow(item) -> {
                        // Marks the item disabled while its linked picture or animation is shown,
                        // which blocks showInsideImageAnimation.
                        item.enabled = false
                        // A json format plays linkUrl as a Lottie animation in place of the static
                        // icons; any other format loads linkUrl as a picture into the current
                        // icon.
                        if ("json".equals(item.imageFormat, true)) {
                            showImgViewVisible(data, false)
                            showLottieViewVisible(data, item.linkUrl!!, true)
                        } else {
                            showLottieViewVisible(data, null, false)
                            showPic(data, showDelayImg)
                        }
                    }
                    else -> {
                        // Fallback for every type: hide the Lottie views and show the default
                        // resource icon with a 4dp top margin in the small layout.
                        showLottieViewVisible(data, null, false)
                        showImageView(data, 4.0f, showDelayImg)
                    }
                }
            }
            item.showType == ShowTypeEnum.BUBBLE.name -> {
                showLottieViewVisible(data, null, false)
                showImageView(data, 4.0f, showDelayImg)
            }
            item.showType == ShowTypeEnum.RED_POINT.name -> {
                showLottieViewVisible(data, null, false)
                showImageView(data, 4.0f, showDelayImg)
            }
        }
    }

    private fun findView() {
        ivTabIcon = findViewById(R.id.iv_tab_icon)
        tvTabText = findViewById(R.id.tv_tab_text)
        badgeView = findViewById(R.id.view_badge)

        ivTabIconBig = findViewById(R.id.iv_tab_icon_big)
        lottieViewBig = findViewById(R.id.lottie_view_big)
        lottieViewSmall = findViewById(R.id.lottie_view_small)
        ivTabInsideIconUp = findViewById(R.id.iv_tab_inside_icon_up)
        ivTabInsideIconDown = findViewById(R.id.iv_tab_inside_icon_down)
        tabBigIconContainer = findViewById(R.id.tabBigIconContainer)
        tabIconContainer = findViewById(R.id.tabIconContainer)
    }

    /**
     * Calling showImgViewVisible with true also switches label and icon visibility as a side
     * effect, so any caller that only wants the target icon still changes what is on screen.
     */
    private fun getTabIcon(data: RegisterItemData): ImageView? {

        return if (showImgViewVisible(data, true)) {
            ivTabIcon
        } else {
            ivTabIconBig
        }
    }

    private fun isItemNeedShow(item: RegisterItemData): Boolean {
        // True when count is 1, or when count is 0 and the guide for subtitle has not been
        // recorded as shown. A null count or a count of 2 gives false.
        return (item.count != null && item.count == 0 && !TabCacheHelper.isGuidShown(
            context,
            item.subtitle
        )) || item.count == 1
    }

    private fun isShowSmallImg(data: RegisterItemData): Boolean {
        return data.offset != null && data.offset == 0
    }

    private fun isUseSelectableUI(): Boolean {
        // Read from the config centre on every call rather than cached, with false as the default.
        return ConfigCenterManager.getInstance()
            .getModuleConfig(ConfigCenterManager.DEFAULT_MODULE)
            .getBoolean("common_alpha_ui", false) == true
    }

    private fun loadPic(data: RegisterItemData, img: ImageView, delayImg: Boolean = false): Target<Drawable> {
        // Hides the sliding inside icons, because a loaded picture replaces the layered icon.
        ivTabInsideIconUp?.hide()
        ivTabInsideIconDown?.hide()
        // preload() starts the request without binding it to the view; the listener applies the
        // result itself and returns true from both callbacks.
        return Glide.with(context)
            .load(data.linkUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .listener(object : RequestListener<Drawable> {
                // Held weakly so a pending request or delayed post does not keep the icon alive.
                val pic = WeakReference(img)

                private fun loadImgBaseFailed() {
                    // On failure the icon falls back to the drawable resource id stored in
                    // position.
                    pic.get()?.setImageResource(data.position)
                }

                private fun loadImgBaseSuccess(resource: Drawable?) {
                    pic.get()?.setImageDrawable(resource)
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    if (delayImg) {
                        // Posted on this tab view, so it runs only if the view is still attached
                        // to a handler.
                        postDelayed(Runnable { loadImgBaseFailed() }, DISPLAY_IMG_DELAY)
                    } else {
                        loadImgBaseFailed()
                    }
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    if (delayImg) {
                        postDelayed(Runnable { loadImgBaseSuccess(resource) }, DISPLAY_IMG_DELAY)
                    } else {
                        loadImgBaseSuccess(resource)
                    }
                    return true
                }
            })
            .preload()
    }

    /**
     * Style 1 with empty content is the plain dot. It appears only in the small layout (offset 0);
     * otherwise the badge is hidden.
     */
    private fun showDotStyle(data: RegisterItemData) {
        badgeView?.apply {
            when {
                isShowSmallImg(data) -> {
                    show()
                    setShowStyle(1)
                    setBubbleContent("")
                }
                else -> {
                    hide()
                }
            }
        }
    }

    private fun showImageView(data: RegisterItemData, marginTopValue: Float, delayImg: Boolean = false) {
        // Besides picking the target icon, this makes it visible and hides the other size.
        val imageView = getTabIcon(data)
        imageView?.let {
            if (isShowSmallImg(data)) {
                // Only the small icon gets the top margin; the big one is reset to 0 so it does
                // not keep a margin from an earlier call.
                changeImageViewSize(imageView, marginTopValue)
            } else {
                changeImageViewSize(imageView, 0.0f)
            }
            if (delayImg) {
                // The runnable keeps the icon weakly, so a detached icon is skipped after 40ms.
                it.postDelayed(ImageResRunnable(imageView, data), DISPLAY_IMG_DELAY)
            } else {
                setTabDefaultImage(imageView, data)
            }
        }
    }

    /**
     * Returns the small/big choice in every branch, including isShow false, where all icons are
     * made invisible and the inside icons hidden.
     */
    private fun showImgViewVisible(data: RegisterItemData, isShow: Boolean): Boolean {
        val showSmallImg = isShowSmallImg(data)
        when {
            !isShow -> {
                ivTabIcon?.makeInvisible()
                ivTabIconBig?.makeInvisible()
                ivTabInsideIconUp?.hide()
                ivTabInsideIconDown?.hide()
            }
            showSmallImg -> {
                tvTabText?.show()
                ivTabIcon?.show()
                ivTabIconBig?.makeInvisible()
            }
            else -> {
                // In the big layout the label is made invisible, so the big icon occupies the
                // label's area while the layout keeps its space.
                tvTabText?.makeInvisible()
                ivTabIcon?.makeInvisible()
                ivTabIconBig?.show()
            }
        }
        return showSmallImg
    }

    private fun TabSafeLottieAnimationView.showLottie(data: RegisterItemData, resId: String?) {
        if (resId == null) {
            return
        }
        visibility = View.VISIBLE
        scaleType = ImageView.ScaleType.FIT_CENTER
        // Stops any animation already running before a new one is loaded into the same view.
        cancelAnimation()
        // When loadUrlCache invokes this lambda, the tab falls back to the static default icon,
        // with the same 4dp margin and delay rule as fillImgWithShowType.
        loadUrlCache(resId, {
            showLottieViewVisible(data, null, false)
            showImageView(data, 4.0f, isUseSelectableUI())
        })
    }

    /**
     * Same small/big rule as showImgViewVisible; the animation is loaded only when a URL is given.
     * Callers ignore the returned Boolean.
     */
    private fun showLottieViewVisible(data: RegisterItemData, picUrl: String?, isShow: Boolean): Boolean {
        val showSmallImg = isShowSmallImg(data)
        when {
            !isShow -> {
                lottieViewBig?.hide()
                lottieViewSmall?.hide()
            }
            showSmallImg -> {
                tvTabText?.show()
                lottieViewSmall?.show()
                lottieViewBig?.hide()
                picUrl?.let { lottieViewSmall?.showLottie(data, it) }
            }
            else -> {
                tvTabText?.hide()
                lottieViewSmall?.hide()
                lottieViewBig?.show()
                picUrl?.let { lottieViewBig?.showLottie(data, it) }
            }
        }
        return showSmallImg
    }

    private fun showPic(data: RegisterItemData, delayImg: Boolean = false) {
        val imageView = getTabIcon(data)
        imageView?.let {
            loadPic(data, it, delayImg)
        }
    }

    fun setNewStyleData(data: RegisterItemData) {
        // Must be stored before the fill passes, because setTabDefaultImage updates enabled on
        // this stored item rather than on its argument.
        mRegisterItemData = data
        tvTabText?.run {
            text = if (TextUtils.isEmpty(data.imageUrl)) {
                ""
            } else {
                data.imageUrl
            }
            // The colour comes from loopCount unless it is 0, in which case height is used.
            setTextColor(if (data.loopCount == 0) data.height else data.loopCount)
            val defSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                10.0f,
                this@TabItemView.resources.displayMetrics
            ).toInt()
            // A non-zero width is applied with setTextSize(float), which is in sp; otherwise 10sp
            // is converted to pixels and applied in px units.
            if (data.width != 0) setTextSize(data.width.toFloat()) else setTextSize(TypedValue.COMPLEX_UNIT_PX, defSize.toFloat())
        }
        badgeView?.setMsgCountColor(msgCountColor)
        fillBadgeViewWithShowType(data, data)
        fillImgWithShowType(data, data)
    }

    /**
     * Posted by showImageView so the default image is set after DISPLAY_IMG_DELAY.
     */
    inner class ImageResRunnable(view: ImageView?, private val data: RegisterItemData) : Runnable {
        private val wv = WeakReference(view)

        override fun run() {
            setTabDefaultImage(wv.get(), data)
        }
    }

    fun setTabDefaultImage(imageView: ImageView?, data: RegisterItemData) {
        // The layered icon needs all three resource ids (priority, displayDuration, type). If any
        // is 0, the plain position resource is used and the slide animation stays disabled.
        if (data.priority == 0 || data.displayDuration == 0 || data.type == 0) {
            mRegisterItemData?.enabled = false
            imageView?.setImageResource(data.position)
            ivTabInsideIconUp?.hide()
            ivTabInsideIconDown?.hide()
        } else {
            mRegisterItemData?.enabled = true
            ivTabInsideIconUp?.setImageResource(data.priority)
            ivTabInsideIconDown?.setImageResource(data.displayDuration)
            // The layered icons always go to the big icon, whichever ImageView was passed in.
            ivTabIconBig?.setImageResource(data.type)
            ivTabInsideIconUp?.show()
            // The lower icon is shown only after a slide has finished at least once, because it
            // starts off-position.
            if (isInsideScrollUp) {
                ivTabInsideIconDown?.show()
            }
        }
    }

    /**
     * Set by setNewStyleData; its enabled flag gates showInsideImageAnimation.
     */
    private var mRegisterItemData: RegisterItemData? = null

    /**
     * Becomes true at the end of the first animation in either direction and is never reset.
     */
    private var isInsideScrollUp = false

    fun showInsideImageAnimation(scrollUp: Boolean) {
        if (mRegisterItemData?.enabled != true) {
            return
        }
        if (ivTabInsideIconUp == null || ivTabInsideIconUp?.context == null) {
            return
        }
        try {
            // 初始位置
            val rel = ivTabIconBig?.translationY ?: return
            // 44dp
            val dp44 = DeviceUtil.dp2px(context, 44.0f)
            // 上图标起始位置
            val upStart = if (scrollUp) {
                rel
            } else {
                rel.minus(dp44)
            }
            // 下图标起始位置
            val downStart = if (scrollUp) {
                rel.plus(dp44)
            } else {
                rel
            }
            // Animates 0 to 44dp. Scrolling up with rel 0 at density 3 (132px), the upper icon
            // moves 0 to -132 and the lower 132 to 0. Scrolling down, the upper icon moves -132 to
            // 0 and the lower 0 to 132.
            val startAnimator = ValueAnimator.ofFloat(0f, dp44.toFloat())
            startAnimator.duration = TAB_ANIM_DURATION
            startAnimator.interpolator = AccelerateDecelerateInterpolator()
            startAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    animation?.apply {
                        // The end positions are written exactly, so the icons land on rel or rel ±
                        // 44dp regardless of the last animated frame.
                        isInsideScrollUp = true
                        if (scrollUp) {
                            // 当前位置
                            ivTabInsideIconUp?.translationY = rel.minus(dp44)
                            // 当前位置
                            ivTabInsideIconDown?.translationY = rel
                        } else {
                            ivTabInsideIconUp?.translationY = rel
                            ivTabInsideIconDown?.translationY = rel + dp44
                        }
                    }
                }

                override fun onAnimationStart(animation: Animator?) {
                    animation?.apply {
                        // Shown at start because the lower icon may still be hidden before the
                        // first slide.
                        ivTabInsideIconDown?.show()
                    }
                }
            })
            startAnimator.addUpdateListener { animation ->
                if (animation != null) {
                    if (scrollUp) {
                        ivTabInsideIconUp?.translationY = upStart.minus(animation.animatedValue as Float)
                        ivTabInsideIconDown?.translationY = downStart.minus(animation.animatedValue as Float)
                    } else {
                        ivTabInsideIconUp?.translationY = upStart.plus(animation.animatedValue as Float)
                        ivTabInsideIconDown?.translationY = downStart.plus(animation.animatedValue as Float)
                    }
                }
            }
            startAnimator.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Delay in milliseconds before a static or loaded image is applied when the selectable UI
         * flag is on.
         */
        private const val DISPLAY_IMG_DELAY = 40L
    }

    /**
     * Slide duration in milliseconds for showInsideImageAnimation.
     */
    private var TAB_ANIM_DURATION = 250L
}
