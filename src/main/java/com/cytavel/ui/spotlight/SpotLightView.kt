/*
 * Draws a guide overlay on top of a target view: a circle cut into a dimmed mask, a pulsing ring,
 * an arrow, and an explanatory image or Lottie panel, with outcomes reported through callbacks.
 * setup() must run before show(), because show() fails with Invalid when no config is stored, and
 * setup also fixes the fallback panel height. show() measures the target, rejects placements that
 * are out of bounds or too tall, positions every child, starts loading the resource and the pulse,
 * then attaches itself to the container. The spinner state is shared between the asynchronous
 * asset load and showLoading/hideLoading through playOnLoad and the cached composition.
 */
package com.cytavel.ui.spotlight

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import cn.com.zrent.app.R
import com.airbnb.lottie.LottieComposition
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.constant.Config
import kotlin.math.sqrt

class SpotLightView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ISpotLightView {

    private var maskView: SpotLightMaskView? = null
    private var spotImage: ImageView? = null
    private var dynamicImage: ImageView? = null
    private var arrowImage: ImageView? = null
    private var contentContainer: ViewGroup? = null
    private var extraImage: SafeRatioImageView? = null
    private var extraLottie: SafeRatioLottieView? = null
    private var dismissImage: ImageView? = null
    private var loadingView: SafeRatioLottieView? = null
    private var animator: ValueAnimator? = null
    private var config: SpotLightViewConfig? = null
    private var clickListener: ISpotLightView.OnClickContentListener? = null

    //页面内容高度
    private var contentHeight: Int = 0

    /**
     * Pixel bands at the top and bottom of the screen that the spot centre must stay clear of.
     * They are read only when strictVisibleRect is true.
     */
    var headerRectOffset: Int = 0
    var footerRectOffset: Int = 0

    /**
     * When true, show() skips the plain on-screen centre test and requires the whole spot to clear
     * the header and footer bands instead.
     */
    var strictVisibleRect: Boolean = false
    /**
     * Only consulted when strictVisibleRect is false; it lets an off-screen centre pass.
     */
    var abortRangeCheck: Boolean = false

    private var lastLocation: Pair<IntArray, IntArray> =
        Pair(intArrayOf(-1, -1), intArrayOf(-1, -1))

    /**控制lottie缓存**/
    private var composition: LottieComposition? = null

    /**控制加载非缓存lottie**/
    private var playOnLoad: Boolean = true

    /**
     * The spinner is visible and its asset starts loading from construction, before setup() or
     * show() are called.
     */
    init {
        View.inflate(context, com.cytavel.hellobikeatlas.R.layout.hmui_spot_light, this)
        maskView = findViewById(R.id.view_mask_spot_light)
        spotImage = findViewById(R.id.iv_spot_light)
        dynamicImage = findViewById(R.id.iv_spot_light_dynamic)
        arrowImage = findViewById(R.id.iv_spot_light_arrow)
        contentContainer = findViewById(R.id.viewContainer)
        extraImage = findViewById(R.id.iv_extra_explain)
        extraLottie = findViewById(R.id.lottie_view_extra_explain)
        dismissImage = findViewById(R.id.iv_dismiss)
        loadingView = findViewById(R.id.imgLoading)
        loadingView?.isVisible = true
        loadLoadingAnimation(context)
    }

    /** 加载lottie的动画文件 start**/
    fun loadLoadingAnimation(context: Context) {
        // The load is asynchronous. The cached composition lets later showLoading calls start at
        // once. If hideLoading ran before the asset arrived, playOnLoad is false and the spinner
        // stays hidden instead of playing.
        com.airbnb.lottie.LottieCompositionFactory.fromAsset(
            context, "spotlight_loading.json"
        ).addListener { composition ->
            this.composition = composition
            if (playOnLoad) {
                loadingView?.isVisible = true
                loadingView?.setComposition(composition)
                loadingView?.playAnimation()
            } else {
                loadingView?.isGone = true
            }
        }.addFailureListener { throwable ->
            loadingView?.isGone = true
        }
    }

    /**
     * If the composition is still loading, only visibility changes here; the pending load listener
     * starts playback because playOnLoad is now true.
     */
    fun showLoading() {
        loadingView?.run {
            playOnLoad = true
            isVisible = true
            composition?.let {
                setComposition(it)
                playAnimation()
            }
        }
    }

    fun hideLoading() {
        playOnLoad = false
        loadingView?.run {
            cancelAnimation()
            isGone = true
        }
    }
    /** 加载lottie的动画文件 end**/

    fun dpToPx(context: Context, dpVal: Float): Int {
        // toInt truncates, e.g. 47dp at density 2.625 gives 123.375, which becomes 123.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dpVal, context.resources.displayMetrics
        ).toInt()
    }

    /**
     * 测量点击目标相关尺寸、位置。
     * @return 第一个Pair是点击目标View的x、y坐标，第二个Pair是目标View的宽高
     */
    fun measureTarget(targetView: View?): Pair<IntArray, IntArray> {
        // A null target yields a zero position and zero size.
        if (targetView == null) {
            return Pair(intArrayOf(0, 0), intArrayOf(0, 0))
        }

        // item1 is filled with screen coordinates and item2 with window coordinates; the line
        // below keeps the smaller x.
        val item1 = IntArray(2)
        val item2 = IntArray(2)
        targetView.getLocationOnScreen(item1)
        targetView.getLocationInWindow(item2)
        //如果遇到要点击的父控件滑动到边界外的，比如RecyclerView的Item，x坐标参考RecyclerView的
        if (item1[0] > item2[0]) item1[0] = item2[0]

        // The size comes from the last measure pass, so scale transforms on the target are not
        // reflected.
        val mWidth = targetView.measuredWidth
        val mHeight = targetView.measuredHeight

        return Pair(item1, intArrayOf(mWidth, mHeight))
    }

    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    fun startPulseAnimation() {
        // Returning while running stops repeated show() calls from stacking animators; after
        // dismiss() cancels it, a fresh animator is built.
        if (animator?.isRunning == true) {
            return
        }

        // Scale grows from 1 to 1.2 each second while alpha = (1.2 - value) * 5 fades it out, e.g.
        // 1.0 gives alpha 1, 1.1 gives 0.5, 1.2 gives 0.
        animator = ValueAnimator.ofFloat(1f, 1.2f)
        animator?.duration = 1000
        animator?.repeatCount = ValueAnimator.INFINITE
        animator?.repeatMode = ValueAnimator.RESTART
        animator?.interpolator = DecelerateInterpolator(0.8f)

        animator?.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            dynamicImage?.scaleX = value
            dynamicImage?.scaleY = value
            dynamicImage?.alpha = (1.2f - value) * 5
        }
        animator?.start()
    }

    override fun setOnClickContentListener(clickContentListener: ISpotLightView.OnClickContentListener) {
        this.clickListener = clickContentListener
    }

    /**
     * The config is kept for show(). The ratios are pushed to all three ratio views so they size
     * alike. contentHeight becomes the panel height used before the container has been measured,
     * e.g. 1080 * 0.89 / 1.675 = 573.85, which becomes 573.
     */
    override fun setup(spotLightViewConfig: SpotLightViewConfig?) {
        this.config = spotLightViewConfig
        val widthHeightRatio = spotLightViewConfig?.widthHeightRatio ?: 1.675f
        val widthRatioBaseScreen = spotLightViewConfig?.widthRatioBaseScreen ?: 0.89f
        extraLottie?.setWidthHeightRatio(widthHeightRatio)
        extraImage?.setWidthHeightRatio(widthHeightRatio)
        loadingView?.setWidthHeightRatio(widthHeightRatio)

        extraLottie?.setWidthRatioBaseScreen(widthRatioBaseScreen)
        extraImage?.setWidthRatioBaseScreen(widthRatioBaseScreen)
        loadingView?.setWidthRatioBaseScreen(widthRatioBaseScreen)

        contentHeight = (getScreenWidth(context) * widthRatioBaseScreen / widthHeightRatio).toInt()
    }

    override fun show(
        targetView: View?, containerView: ViewGroup?, successCallback: () -> Unit,
        failedCallback: (err: SpotLightError) -> Unit
    ) {
        // Each failure path calls failedCallback once and returns before anything is moved.
        if (null == this.config || targetView == null || containerView == null) {
            failedCallback(SpotLightError.Invalid)
            return
        }

        if (!targetView.isShown) {
            failedCallback(SpotLightError.TargetViewIsNotShown)
            return
        }

        val screenHeight = getScreenHeight(this.context)
        val screenWidth = getScreenWidth(this.context)

        // 1、位置处理
        val targetLocation = measureTarget(targetView)
        // Same position and size as the last placed target returns without calling either callback, so
        // re-showing an unchanged target does nothing. The initial -1 values never match a
        // measured size, and dismiss() does not reset lastLocation.
        if ((lastLocation.first[0] == targetLocation.first[0] &&
                    lastLocation.first[1] == targetLocation.first[1] &&
                    lastLocation.second[0] == targetLocation.second[0] &&
                    lastLocation.second[1] == targetLocation.second[1])
        ) {
            //不再处理 避免重复创建页面
            return
        }

        // Integer centre of the target, e.g. location (100, 400) and size (200, 100) give (200,
        // 450).
        val mX = targetLocation.first[0] + targetLocation.second[0] / 2
        val mY = targetLocation.first[1] + targetLocation.second[1] / 2
        if (!this.strictVisibleRect) {
            // Both ranges are inclusive, so a centre exactly on the screen edge passes.
            if (abortRangeCheck || (mX in 0..screenWidth && mY in 0..screenHeight)) {
                // 位置有效，继续处理
            } else {
                failedCallback(SpotLightError.LocationOutOfBoundary)
                return
            }
        }

        // radiusDp wins if set; otherwise the target's diagonal is scaled, e.g. 200x100 gives
        // sqrt(50000) ≈ 223.6. The value acts as the spot's diameter: h sizes the images, while
        // radius1, its half, is what the mask and the bounds checks use.
        val radius: Float = config?.radiusDp?.let {
            dpToPx(context, it).toFloat()
        } ?: run {
            val sqrt = sqrt((targetLocation.second[0] * targetLocation.second[0] +
                                targetLocation.second[1] * targetLocation.second[1]).toDouble()).toFloat()
            sqrt * (config?.radiusScale ?: 1.0f)
        }
        val radius1 = radius / 2
        if (this.strictVisibleRect) {
            // The whole circle, not just its centre, must lie between the header band and the
            // footer band.
            if (mY < 0 + headerRectOffset + radius1) {
                failedCallback(SpotLightError.LocationOutOfBoundary)
                return
            } else if (mY > (screenHeight - radius1 - footerRectOffset)) {
                failedCallback(SpotLightError.LocationOutOfBoundary)
                return
            }
        }

        // Top-left corner of the spot square, shifted by the optional config offset, e.g. centre x
        // 200 with radius1 111.8 gives 88.2.
        val leftCenterX = mX - radius1 + (config?.offset?.get(0) ?: 0)
        val leftCenterY = mY - radius1 + (config?.offset?.get(1) ?: 0)
        //弹窗尺寸、位置
        //需要把箭头及详情内容都加上作为整体判断
        val h = radius.toInt()
        val distanceBetweenSpotAndMask = dpToPx(context, 47f)
        val offset = dpToPx(context, 20f)
        // Before the first layout pass measuredHeight is 0, so the height computed in setup()
        // stands in.
        val containerHeight = (contentContainer?.measuredHeight ?: 0).let {
            if (it > 0) it else contentHeight
        }
        val spotLightRenderHeight = h + distanceBetweenSpotAndMask + containerHeight
        // The circle, gap and panel together may use at most half the screen, e.g. 223 + 123 + 573
        // = 919 passes on a 2340px-tall screen (limit 1170).
        if (spotLightRenderHeight > (screenHeight / 2)) {
            failedCallback(SpotLightError.ContentNotEnough)
            return
        }
        // Recorded only after every check passes, so a rejected target can be retried with the
        // same geometry.
        lastLocation = targetLocation

        //2、圈画位置相关控制
        spotImage?.x = leftCenterX.toFloat()
        spotImage?.y = leftCenterY.toFloat()

        dynamicImage?.x = leftCenterX.toFloat()
        dynamicImage?.y = leftCenterY.toFloat()

        spotImage?.run {
            layoutParams = layoutParams?.also {
                it.width = h
                it.height = h
            }
        }
        dynamicImage?.run {
            layoutParams = layoutParams?.also {
                it.width = h
                it.height = h
            }
        }
        maskView?.updateSpot(leftCenterX.toFloat(), leftCenterY.toFloat(), radius1)

        /**3、箭头&弹窗位置相关控制**/
        if (leftCenterY <= screenHeight / 2) {
            arrowImage?.translationX = leftCenterX + radius1 - offset / 2
            arrowImage?.translationY = h + leftCenterY.toFloat()
            arrowImage?.rotation = 0f

            contentContainer?.translationY = leftCenterY + h + distanceBetweenSpotAndMask
            // Both branches shift the dismiss button left by 5% of the screen width.
            dismissImage?.translationX = getScreenWidth(this.context) * 0.05f.times(-1)
        } else {
            arrowImage?.translationX = leftCenterX + radius1 - offset / 2
            arrowImage?.translationY = leftCenterY - distanceBetweenSpotAndMask
            arrowImage?.rotation = 180f

            contentContainer?.translationY =
                leftCenterY - distanceBetweenSpotAndMask - containerHeight
            dismissImage?.translationX = getScreenWidth(this.context) * 0.05f.times(-1)
        }

        // The image branch hides the spinner straight away without waiting for the image to load;
        // the Lottie branch hides it from the load callbacks.
        showLoading()
        when (config?.resourceStyle) {
            SpotLightViewConfig.ResourceStyle.ImageResource -> {
                extraImage?.isVisible = true
                extraImage?.scaleType = ImageView.ScaleType.FIT_XY
                val imageStrategy =
                    ImageStrategy.Builder().scale(Config.SCALE.FIT_CENTER).load(config?.resource)
                // The non-null assertion throws if the layout lacks this view.
                ImageLoaderManager.loadImageToView(imageStrategy, extraImage!!)
                extraLottie?.isGone = true
                hideLoading()
            }

            // The view's failure listener reports LottieLoadFailed through failedCallback, which
            // can fire after successCallback has already run.
            SpotLightViewConfig.ResourceStyle.LottieResource -> {
                extraLottie?.run {
                    scaleType = ImageView.ScaleType.FIT_XY
                    isVisible = true
                    cancelAnimation()
                    setFailureListener { e ->
                        failedCallback(SpotLightError.LottieLoadFailed)
                        hideLoading()
                    }
                    this
                }?.let {
                    // If createLottieTask returns null, no listeners are attached and only the
                    // view's failure listener can hide the spinner.
                    createLottieTask(it, config?.resource)?.run {
                        addListener { composition ->
                            extraLottie?.background = null
                            hideLoading()
                        }
                        addFailureListener { e -> hideLoading() }
                    }
                }
                // Invisible rather than gone, so the image keeps its layout space.
                extraImage?.isInvisible = true
            }

            else -> {}
        }

        //3、事件回调
        setOnClickListener { clickListener?.onActionClick(this, 2) }
        // Action codes: 2 for the overlay background, 3 for dismiss. Target codes: 0 for the spot
        // or ring, 1 for the explanation panel.
        dismissImage?.setOnClickListener { clickListener?.onActionClick(this, 3) }
        spotImage?.setOnClickListener { clickListener?.onTargetClick(this, 0) }
        dynamicImage?.setOnClickListener { clickListener?.onTargetClick(this, 0) }
        extraImage?.setOnClickListener { clickListener?.onTargetClick(this, 1) }
        extraLottie?.setOnClickListener { clickListener?.onTargetClick(this, 1) }

        startPulseAnimation()

        isVisible = true
        // The view is added, and successCallback runs, only when the container holds no view with
        // this tag; a repeat show() just repositions in place without calling successCallback.
        if (null == containerView.findViewWithTag<SpotLightView>(R.id.layout_spot_light)) {
            tag = R.id.layout_spot_light
            containerView.addView(this)
            successCallback()
        }
    }

    /**
     * The view is only hidden and stays attached to the container, so the next show() will not add
     * it again or call successCallback.
     */
    override fun dismiss() {
        isGone = true
        try {
            animator?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object
}
