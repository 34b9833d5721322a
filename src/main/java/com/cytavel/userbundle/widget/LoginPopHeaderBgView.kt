/*
 * Builds a login-popup header from a background image, a frosted-glass strip and a rounded strip
 * with a white gradient. initBgByType is the entry point: it sets the image height from the header
 * type and calls loadHeadBg. loadHeadBg fetches the image with Glide on IO, sets it on Main, then
 * posts loadFrostedGlass. loadFrostedGlass captures the root as a blurred bitmap and crops out the
 * area under frostedGlassHeaderBg. createRoundedFrostedDrawable then gives that crop rounded top
 * corners and a half-transparent white border. Failures along this path are caught, leaving the
 * affected backgrounds unchanged.
 */
package com.cytavel.userbundle.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.annotation.ColorInt

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.login.view.blurry.Blurry
import com.cytavel.userbundle.utils.HeaderBgImageInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 登录弹窗头部背景设置
 * [initBgByType]
 */
class LoginPopHeaderBgView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * One instance per view, shared by every loadHeadBg call.
     */
    private val coroutineSupport = CoroutineSupport()

    private var popup_login_header_root: ViewGroup? = null
    private var popup_login_bg_iv: ImageView? = null
    private var frostedGlassHeaderBg: View? = null
    private var roundHeaderBg: View? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.user_login_pop_header_view, this)
        popup_login_header_root = findViewById(R.id.popup_login_header_root)
        popup_login_bg_iv = findViewById(R.id.popup_login_bg_iv)
        frostedGlassHeaderBg = findViewById(R.id.frostedGlassHeaderBg)
        roundHeaderBg = findViewById(R.id.roundHeaderBg)
        // The gradient runs from fully transparent at the top to white at the bottom, with 17dp
        // corners on the top edge only.
        roundHeaderBg?.background = generateBgColors(0x00000000, Color.WHITE, dp2px(17f))
    }

    private fun createRoundedFrostedDrawable(bitmap: Bitmap): LayerDrawable {
        val radius = dp2px(17f)
        val border = dp2px(1f)
        // The eight values are x/y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so only the top corners are rounded.
        val corners = floatArrayOf(
            radius, radius,
            radius, radius,
            0f, 0f,
            0f, 0f
        )
        // Drawing into a fresh ARGB_8888 bitmap leaves the area outside the clip transparent and
        // keeps the input bitmap unchanged.
        val rounded = android.graphics.Bitmap.createBitmap(bitmap.width, bitmap.height, android.graphics.Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(rounded)
        val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG)
        val rect = android.graphics.RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        val path = android.graphics.Path().apply {
            addRoundRect(rect, corners, android.graphics.Path.Direction.CW)
        }
        // The clip must be set before drawBitmap; pixels outside the rounded path are then never
        // drawn.
        canvas.clipPath(path)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)

        val bitmapDrawable = android.graphics.drawable.BitmapDrawable(context.resources, rounded)
        val borderDrawable = android.graphics.drawable.GradientDrawable().apply {
            shape = android.graphics.drawable.GradientDrawable.RECTANGLE
            setColor(android.graphics.Color.TRANSPARENT)
            // The stroke width is truncated to whole pixels, e.g. 1dp at density 2.75 gives 2.75
            // and then 2px. The color has alpha 0x80, about half-opaque white.
            setStroke(border.toInt(), android.graphics.Color.argb(0x80, 0xFF, 0xFF, 0xFF))
            cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        }

        // Layers draw in array order, so the border sits on top of the image.
        return android.graphics.drawable.LayerDrawable(arrayOf(bitmapDrawable, borderDrawable))
    }

    /**
     * Converts dp to pixels with the display density, e.g. 17dp at density 3.0 gives 51px.
     */
    private fun dp2px(value: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics)
    }

    private fun generateBgColors(@ColorInt startColor: Int, @ColorInt endColor: Int, roundRadius: Float): Drawable {
        val drawable = GradientDrawable()
        drawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
        drawable.colors = intArrayOf(startColor, endColor)
        drawable.cornerRadii = floatArrayOf(
            roundRadius, roundRadius,
            roundRadius, roundRadius,
            0f, 0f,
            0f, 0f
        )
        return drawable
    }

    /**
     * 框架加载后采样截图并模糊背景视图的“毛玻璃”效果
     */
    private fun loadFrostedGlass() {
        // Both views are required; if either is missing, the method returns without any effect.
        val rootView = popup_login_header_root ?: return
        val targetView = frostedGlassHeaderBg ?: return
        var sampled: Bitmap? = null
        try {
            // Captures rootView through Blurry with blur radius 20, sampling 4 and the ARGB tint
            // 0x28FFFFFF, and returns the result as a bitmap.
            val blurred = Blurry.with(context)
                .radius(20)
                .sampling(4)
                .color(0x28FFFFFF)
                .capture(rootView)
                .get()
            sampled = blurred


            val targetLocation = IntArray(2)
            targetView.getLocationOnScreen(targetLocation)
            val rootLocation = IntArray(2)
            rootView.getLocationOnScreen(rootLocation)
            // Gives the target's offset inside the root from their screen positions, clamped at 0.
            // For example, a target at y=300 and a root at y=250 gives startY 50.
            val startX = (targetLocation[0] - rootLocation[0]).coerceAtLeast(0)
            val startY = (targetLocation[1] - rootLocation[1]).coerceAtLeast(0)
            // Clamps the crop so it stays within the blurred bitmap. With a blurred height of 400,
            // startY 50 and a target height of 500, the crop height is 350.
            val targetWidth = targetView.width.coerceAtMost(blurred.width - startX).coerceAtLeast(0)
            val targetHeight = targetView.height.coerceAtMost(blurred.height - startY).coerceAtLeast(0)
            // An empty crop returns early; the finally block still recycles the captured bitmap.
            if (targetWidth <= 0 || targetHeight <= 0) return

            // The crop is taken before the capture is recycled in finally, and
            // createRoundedFrostedDrawable copies it into its own bitmap.
            val region = android.graphics.Bitmap.createBitmap(blurred, startX, startY, targetWidth, targetHeight)
            val drawable = createRoundedFrostedDrawable(region)
            targetView.background = drawable
        } catch (_: Exception) {
            // 模糊失败时不设置背景
        } finally {
            // Recycling is wrapped separately so that a failure during cleanup cannot escape the
            // method.
            try {
                sampled?.recycle()
            } catch (_: Throwable) { }
        }
    }

    private fun loadHeadBg(url: String?){
        // Without the image view, neither the image nor the frosted glass is loaded.
        val loginPopupBgIv = popup_login_bg_iv ?: return
        coroutineSupport.launch {
            // 后台加载背景图，主线程设置后再生成毛玻璃效果
            withContext(Dispatchers.IO) {
                val drawable = try {
                    Glide.with(context).load(url).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
                } catch (e: Exception) {
                    null
                }
                withContext(Dispatchers.Main) {
                    drawable?.let {
                        try {
                            loginPopupBgIv.background = drawable
                            // post runs loadFrostedGlass after the layout work already queued, so
                            // the sizes and screen positions it reads are set and the new
                            // background is included in the capture.
                            loginPopupBgIv.post {
                                loadFrostedGlass()
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }

    fun initBgByType(headerBgInfo: HeaderBgImageInfo){
        val isCustomization = headerBgInfo.type == HeaderBgImageInfo.Type.CUSTOMIZATION
        // Customization headers get 144dp, and every other type gets 222dp.
        popup_login_bg_iv?.layoutParams?.height = if (isCustomization){
            dp2px(144f).toInt()
        }else{
            dp2px(222f).toInt()
        }
        val loginBgUrl = headerBgInfo.url
        // The url is passed on as given, even when it is null.
        loadHeadBg(loginBgUrl)
    }

}
