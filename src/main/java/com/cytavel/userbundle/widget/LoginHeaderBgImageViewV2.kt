/*
 * Builds the login header: it inflates a layout, loads a remote background image into the
 * container, and then cuts a blurred, top-rounded "frosted glass" patch out of that container.
 * Construction caches the title's default layout params, gives the two overlay views their
 * gradient backgrounds, applies a Chinese locale, shows the normal scene and starts the background
 * load. A successful load posts the frosted-glass capture. applyLocale chooses the title image
 * from the slogan config, a host drawable, a local resource or a remote URL, and a request token
 * discards stale remote loads. It then sizes the title from a config frame, an i18n frame string
 * or the cached defaults, while changeScene only toggles the visibility of four views.
 */
package com.cytavel.userbundle.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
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
import androidx.constraintlayout.widget.ConstraintLayout

import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.userbundle.business.login.i18n.LoginLocale
import com.cytavel.userbundle.business.login.i18n.UserI18n
import com.cytavel.userbundle.business.login.view.blurry.Blurry
import com.cytavel.userbundle.config.UserModuleSloganConfig
import com.cytavel.userbundle.utils.HeaderBgImageInfo
import com.cytavel.userbundle.utils.UserModuleConfigInstance

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.math.roundToInt

/**
 * 顶部蓝色背景view：云端控制的蓝色背景 / 渐变背景 / 毛玻璃背景
 * 首次登录/重复登录、中英文由前端本地资源处理，后续由云端覆盖刷新。
 */
class LoginHeaderBgImageViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Incremented by every applyLocale call; each remote title load keeps the value from its own
     * call and draws only if it still matches, so only the latest call's image is shown.
     */
    internal var titleRequestToken = 0
    /**
     * Values are in dp and are converted by dp2pxInt: x becomes marginStart, y becomes topMargin,
     * and width and height become the view size.
     */
    data class TitleFrame(
        val x: Float,
        val y: Float,
        val width: Float,
        val height: Float
    )

    /**
     * Holds the title's raw pixel layout params as inflated from XML, so a null frame can restore
     * them exactly.
     */
    data class TitleLayout(
        val width: Int,
        val height: Int,
        val marginStart: Int,
        val topMargin: Int
    )

    /**
     * Stays null if the title view is missing or not in a ConstraintLayout, and then
     * applyTitleFrame does nothing.
     */
    private var defaultTitleLayout: TitleLayout? = null


    private var userLoginBlueBgLl: ViewGroup? = null
    private var loginBackIv: ImageView? = null
    private var loginCloseIv: ImageView? = null
    private var loginTitleIv: ImageView? = null
    private var user_view_frosted_glass: View? = null
    private var user_view_rounded_bg: View? = null
    private var user_view_gradient_bg: View? = null

    private val coroutineSupport = CoroutineSupport()
    /**
     * Read once at construction, so the background URL and type stay fixed for the life of this
     * view.
     */
    private val headerBgImageInfo: HeaderBgImageInfo = UserModuleConfigInstance.getHeaderBgImageInfo()

    init {
        // Inflating with this view as parent makes the children reachable through findViewById in
        // initView.
        LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.user_login_header_blue_bg_view_v2, this)
        initView()
    }

    private fun initView() {
        // 顶部蓝色背景主布局，添加后面切换背景用
        userLoginBlueBgLl = findViewById(R.id.user_login_blue_bg_ll)

        loginBackIv = findViewById(R.id.loginBackIv)
        loginCloseIv = findViewById(R.id.loginCloseIv)

        // 标题 icon
        loginTitleIv = findViewById(R.id.loginTitleIv)
        // Must run before applyLocale below: it records the XML params before any frame overrides
        // them, and applyTitleFrame returns early without them.
        cacheDefaultTitleLayout()

        // 毛玻璃
        user_view_frosted_glass = findViewById(R.id.user_view_frosted_glass)
        // 圆角背景view，底部不加圆角
        user_view_rounded_bg = findViewById(R.id.user_view_rounded_bg)
        // 渐变背景
        user_view_gradient_bg = findViewById(R.id.user_view_gradient_bg)
        user_view_gradient_bg?.let {
            // Radius 0 leaves every corner square; the fill fades from transparent at the top to
            // white at the bottom.
            it.background = generateBgColors(Color.TRANSPARENT, Color.WHITE,
                0f
            )
        }

        // Top corners only; for example, at density 3, 16dp is 48px.
        val radius = dp2px(16f)
        user_view_rounded_bg?.let {
            it.background = generateBgColors(Color.TRANSPARENT, Color.WHITE,
                radius
            )
        }

        // The header starts in Chinese; callers can call applyLocale again, and the new token
        // silences earlier remote loads.
        applyLocale("zh-CN")

        // 默认先显示一个纯色背景，等图片加载后再覆盖
        changeSceneNormal()

        // 加载配置化的头部背景图
        loadHeadBg()
    }

    /**
     * 加载头部背景图，成功后处理毛玻璃背景。
     */
    private fun loadHeadBg() {
        // Without the container there is nothing to paint, so the load is skipped.
        val bgLl = userLoginBlueBgLl ?: return
        coroutineSupport.launch {
            withContext(Dispatchers.IO) {
                // Runs on IO; a null result means failure, and the container keeps its current
                // background.
                val loadedDrawable: Drawable? =
                    ImageLoaderManager.loadDrawable(ImageRequestStrategy.fromUrl(headerBgImageInfo.url), context)
                withContext(Dispatchers.Main) {
                    if(loadedDrawable!=null){ // 加载成功，设置给主布局，背景有圆角
                        try {
                            bgLl.background = loadedDrawable
                        }catch (t:Exception){ }
                    }
                    // 仅加载成功才继续处理毛玻璃
                    if (loadedDrawable != null) {
                        // Posting queues the capture behind the current main-thread work, so it
                        // can see the container with its new background.
                        bgLl.post {
                            loadFrostedGlass() // 毛玻璃背景处理
                        }
                    }
                }
            }
        }
    }

    /**
     * Captures the container into a blurred bitmap (radius 20, sampling 4, light white tint) and
     * crops the area under the frosted view using screen positions. For example, a container at
     * (0,100) and a frosted view at (32,400) give left 32 and top 300; a 1000px-wide view over a
     * 1080px bitmap keeps width min(1000, 1048) = 1000.
     */
    internal fun loadFrostedGlass() {
        val bgLl: ViewGroup = userLoginBlueBgLl ?: return
        val frostedGlassView: View = user_view_frosted_glass ?: return
        var bitmap: Bitmap? = null
        try {
            bitmap = Blurry
                .with(context)
                .radius(20)
                .sampling(4)
                .color(Color.argb(40, 255, 255, 255))
                .capture(bgLl)
                .get()

            val frostedLocation = IntArray(2)
            frostedGlassView.getLocationOnScreen(frostedLocation)
            val containerLocation = IntArray(2)
            bgLl.getLocationOnScreen(containerLocation)

            // Clamping to 0 handles a frosted view that starts above or left of the container.
            val left = (frostedLocation[0] - containerLocation[0]).coerceAtLeast(0)
            val top = (frostedLocation[1] - containerLocation[1]).coerceAtLeast(0)
            val width = frostedGlassView.width.coerceAtMost(bitmap.width - left).coerceAtLeast(0)
            val height = frostedGlassView.height.coerceAtMost(bitmap.height - top).coerceAtLeast(0)

            // A view that is not yet laid out, or one that falls outside the bitmap, ends here;
            // the finally block still runs.
            if (width <= 0 || height <= 0) return

            val croppedBitmap = Bitmap.createBitmap(bitmap, left, top, width, height)
            frostedGlassView.background = createRoundedFrostedDrawable(croppedBitmap)
        } catch (_: Exception) {
        } finally {
            try {
                bitmap?.recycle()
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * The radii pairs run top-left, top-right, bottom-right, bottom-left, so only the top corners
     * are rounded. The bitmap is drawn into a new ARGB_8888 bitmap clipped to that path, and a
     * transparent layer with a half-white 1dp stroke and the same radii sits on top.
     */
    private fun createRoundedFrostedDrawable(bitmap: Bitmap): LayerDrawable {
        val radius = dp2px(16f)
        val strokeWidth = dp2px(1f)
        val radii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)

        val roundedBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val bitmapCanvas = Canvas(roundedBitmap)
        val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val rect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        val path = Path().apply {
            addRoundRect(rect, radii, Path.Direction.CW)
        }
        bitmapCanvas.clipPath(path)
        bitmapCanvas.drawBitmap(bitmap, 0f, 0f, bitmapPaint)

        val bitmapDrawable = BitmapDrawable(context.resources, roundedBitmap)
        val strokeDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(Color.TRANSPARENT)
            // toInt truncates; at density 2.75, the 2.75px stroke becomes 2px.
            setStroke(strokeWidth.toInt(), Color.argb(128, 255, 255, 255))
            cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        }

        return LayerDrawable(arrayOf(bitmapDrawable, strokeDrawable))
    }

    /**
     * 根据语言切换标题 icon
     * 英文版：首次/重复 → 切换不同英文 file
     * 中文版：首次/重复 → 切换对应中文 file
     *
     */
    fun applyLocale(locale: String) {
        // The same normalized value drives both the config lookup and the i18n queries below.
        val normalizedLocale = LoginLocale.normalize(locale)
        // Bumped before any load starts, so remote requests from earlier calls fail the token
        // check.
        titleRequestToken += 1
        val isNotFirstLogin = SPHandle.getInstance(context, "sp_hello_bike_app")
            .getBoolean("is_app_not_first_login")
        val titleConfig = UserModuleConfigInstance.getSloganConfig(normalizedLocale, isNotFirstLogin)
        // Returns true only when a host drawable is shown and no config URL will replace it.
        val usedHostDynamicTitle = applyTitleImage(titleConfig, normalizedLocale, isNotFirstLogin, titleRequestToken)
        // A valid config frame wins. Otherwise the host-drawable case restores the defaults, and
        // all other cases try the i18n frame string; an invalid config frame counts as missing
        // here.
        val titleFrame = titleConfig?.toTitleFrame()
            ?: if (usedHostDynamicTitle) null else dynamicTitleFrame(normalizedLocale, isNotFirstLogin)
        applyTitleFrame(titleFrame)
    }

    private fun applyTitleImage(
        titleConfig: UserModuleSloganConfig?,
        normalizedLocale: String,
        isNotFirstLogin: Boolean,
        token: Int,
    ): Boolean {
        // Precedence: a non-zero config resource ends the method. If there is none, the host
        // drawable or the local resource is shown at once, then possibly replaced by a remote
        // image from the config URL, or from the i18n URL when no host drawable exists.
        val titleView = loginTitleIv ?: return false
        val titleImageRes = titleConfig?.imageResId ?: 0
        // 0 means no resource was configured.
        if (titleImageRes != 0) {
            try {
                titleView.setImageResource(titleImageRes)
                return false
            } catch (_: Exception) {
            }
        }

        val initConfig = UserModuleConfigInstance.getInitConfig()
        // Repeat logins use the welcome slogan; first logins use the first-login slogan.
        val sloganDrawable = if (isNotFirstLogin) {
            initConfig?.headWelcomeSloganImage
        } else {
            initConfig?.headFirstLoginSloganImage
        }
        // Only strings starting with "http" count as URLs; others are ignored as if absent.
        val sloganUrl = titleConfig
            ?.imageUrl
            ?.takeIf { it.isHttpUrl() }
        if (sloganDrawable != null) {
            titleView.setImageDrawable(sloganDrawable)
        } else {
            applyLocalTitle(isNotFirstLogin)
        }
        if (sloganUrl != null) {
            applyRemoteTitle(sloganUrl, token)
        } else if (sloganDrawable == null) {
            titleImageUrl(normalizedLocale, isNotFirstLogin)?.let {
                applyRemoteTitle(it, token)
            }
        }
        // Example: host drawable present and config URL null gives true; a config URL present
        // gives false even with the drawable.
        return sloganUrl == null && sloganDrawable != null
    }

    private fun applyLocalTitle(isNotFirstLogin: Boolean) {
        loginTitleIv?.setImageResource(localTitleRes(isNotFirstLogin))
    }

    /**
     * The fallback pair of bundled images, picked by first or repeat login.
     */
    private fun localTitleRes(isNotFirstLogin: Boolean): Int {
        return if (isNotFirstLogin) {
            R.drawable.user_icon_second_login_text
        } else {
            R.drawable.user_icon_first_login_text
        }
    }

    /**
     * Runs once in initView, so later frame changes never overwrite the cached defaults.
     */
    private fun cacheDefaultTitleLayout() {
        val titleView = loginTitleIv ?: return
        val params = titleView.layoutParams as? ConstraintLayout.LayoutParams ?: return
        defaultTitleLayout = TitleLayout(
            width = params.width,
            height = params.height,
            marginStart = params.marginStart,
            topMargin = params.topMargin,
        )
    }

    /**
     * A null frame restores the cached pixels; otherwise dp is converted. For example, frame (20,
     * 40, 200, 30) at density 3 gives marginStart 60, topMargin 120, width 600 and height 90.
     */
    private fun applyTitleFrame(titleFrame: TitleFrame?) {
        val titleView = loginTitleIv ?: return
        val params = titleView.layoutParams as? ConstraintLayout.LayoutParams ?: return
        val defaultLayout = defaultTitleLayout ?: return

        if (titleFrame == null) {
            params.width = defaultLayout.width
            params.height = defaultLayout.height
            params.marginStart = defaultLayout.marginStart
            params.topMargin = defaultLayout.topMargin
        } else {
            params.width = dp2pxInt(titleFrame.width)
            params.height = dp2pxInt(titleFrame.height)
            params.marginStart = dp2pxInt(titleFrame.x)
            params.topMargin = dp2pxInt(titleFrame.y)
        }
        // Reassigning the params is what makes the view pick up the changed size and margins.
        titleView.layoutParams = params
    }

    private fun applyRemoteTitle(
        url: String,
        token: Int,
    ) {
        val titleView = loginTitleIv ?: return
        // Earlier loads are not cancelled; they finish and are filtered by the token check.
        coroutineSupport.launch {
            val drawable = withContext(Dispatchers.IO) {
                ImageLoaderManager.loadDrawable(ImageRequestStrategy.fromUrl(url), context)
            }
            withContext(Dispatchers.Main) {
                // Checked on Main against the current token, so a slow load from an older
                // applyLocale call is dropped.
                if (drawable != null && token == titleRequestToken) {
                    try {
                        titleView.setImageDrawable(drawable)
                    } catch (_: Exception) {
                    }
                }
            }
        }
    }

    // 更改整体的页面三元组：图片+渐变颜色+背景色，渐变高度，顶部图片icon
    // frosted_glass - 中间框内显示bg，顶部蓝色背景，底部白色背景
    // gradient_default - 顶部蓝色背景，底部白色背景
    fun changeScene(scene: String) {
        // Any unknown scene string falls back to the normal scene.
        when (scene) {
            SCENE_normal -> { // 默认
                changeSceneNormal()
            }

            SCENE_frosted_glass -> { // 毛玻璃背景+标题icon隐藏
                changeSceneFrostedGlass()
            }

            SCENE_gradient -> { // 无毛玻璃+无顶部标题icon
                changeSceneGradientDefault()
            }

            else -> {
                changeSceneNormal()
            }
        }
    }

    /** 默认场景 **/
    private fun changeSceneNormal() {
        showRoundBgView(true)

        showGradientBgView(false)

        showFrostedGlassView(false)

        // The title is hidden when the header background type is CUSTOMIZATION.
        showTitleLoginIv(!isCustomizationHeadBg())
    }

    /** 毛玻璃背景+标题icon隐藏 **/
    private fun changeSceneFrostedGlass() {
        showRoundBgView(true)

        // The frosted view only gets its blurred background after a successful background load;
        // before that it keeps whatever the layout gave it.
        showFrostedGlassView(true)

        showGradientBgView(false)

        showTitleLoginIv(false)
    }

    /** 无毛玻璃+无顶部标题icon **/
    private fun changeSceneGradientDefault() {
        showTitleLoginIv(false)

        showFrostedGlassView(false)

        // The rounded overlay is swapped for the square-cornered gradient overlay.
        showRoundBgView(false)

        showGradientBgView(true)
    }

    fun showFrostedGlassView(show: Boolean) {
        // GONE also removes the view from layout, unlike INVISIBLE.
        user_view_frosted_glass?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showGradientBgView(show: Boolean) {
        user_view_gradient_bg?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * 显示圆角背景view
     */
    fun showRoundBgView(show: Boolean) {
        user_view_rounded_bg?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * 显示标题
     */
    fun showTitleLoginIv(show: Boolean) {
        loginTitleIv?.visibility = if (show) View.VISIBLE else View.GONE
    }


    /**
     * 渐变色背景Drawable
     * color1: 渐变色起始色
     * color2: 渐变色结束色
     * radius: 圆角半径，单位px
     */
    private fun generateBgColors(@ColorInt color1: Int, @ColorInt color2: Int, radius: Float): Drawable {
        // Colors fill from color1 at the top to color2 at the bottom; the radius applies to the
        // top corners only.
        return GradientDrawable().apply {
            orientation = GradientDrawable.Orientation.TOP_BOTTOM
            colors = intArrayOf(color1, color2)
            cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        }
    }

    private fun dp2px(dp: Float): Float {
        // Scales by the display density, so 16dp becomes 16 × density in px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    }

    private fun dp2pxInt(dp: Float): Int {
        // For example, 2.5px rounds to 3.
        return dp2px(dp).roundToInt()
    }

    private fun String.isHttpUrl(): Boolean {
        // Matches any prefix "http", including "https".
        return startsWith("http")
    }

    /**
     * The i18n key depends on login state; blank or non-http values give null, and then no remote
     * title load starts.
     */
    private fun titleImageUrl(locale: String, isNotFirstLogin: Boolean): String? {
        val url = UserI18n.queryText(
            locale,
            if (isNotFirstLogin) "login.title_image_second_login" else "login.title_image_first_login",
        )
        if (url.isNullOrBlank()) return null
        if (!url.isHttpUrl()) return null
        return url
    }

    /**
     * Expects an i18n string in the "x,y,width,height" form; parseTitleFrame rejects anything
     * else.
     */
    private fun dynamicTitleFrame(locale: String, isNotFirstLogin: Boolean): TitleFrame? {
        return parseTitleFrame(
            UserI18n.queryText(
                locale,
                if (isNotFirstLogin) {
                    "login.title_image_second_login_frame"
                } else {
                    "login.title_image_first_login_frame"
                },
            )
        )
    }

    /**
     * Config coordinates are used as dp; an invalid frame returns null so the caller can fall
     * back.
     */
    private fun UserModuleSloganConfig.toTitleFrame(): TitleFrame? {
        val frame = TitleFrame(
            x = x,
            y = y,
            width = width,
            height = height,
        )
        return frame.takeIf { it.isValid() }
    }

    private fun parseTitleFrame(value: String?): TitleFrame? {
        // Accepts, for example, "20, 40, 200, 30"; a null value returns null.
        val parts = value?.split(",")?.map { it.trim() } ?: return null
        if (parts.size != 4) return null
        // Because map is inline, this return leaves parseTitleFrame, so one bad number rejects the
        // whole frame.
        val numbers = parts.map { it.toFloatOrNull() ?: return null }
        val frame = TitleFrame(
            x = numbers[0],
            y = numbers[1],
            width = numbers[2],
            height = numbers[3],
        )
        return frame.takeIf { it.isValid() }
    }

    /**
     * NaN, infinity and zero or negative sizes are rejected; a negative x or y is allowed.
     */
    private fun TitleFrame.isValid(): Boolean {
        return x.isFinite() &&
            y.isFinite() &&
            width.isFinite() &&
            height.isFinite() &&
            width > 0 &&
            height > 0
    }

    /**
     * Exposes the icons found in initView; the value is null if the layout lacks them.
     */
    fun getBackIv():ImageView? = loginBackIv

    fun getCloseIv():ImageView? = loginCloseIv

    /**
     * Returns the instance read at construction, not a fresh lookup.
     */
    fun getCurrentHeaderBgImageInfo(): HeaderBgImageInfo = headerBgImageInfo

    fun isCustomizationHeadBg(): Boolean {
        return getCurrentHeaderBgImageInfo().type == HeaderBgImageInfo.Type.CUSTOMIZATION
    }

    companion object {
        /**
         * Private, so outside callers must pass the literal "normal"; any unknown value also
         * reaches the normal scene.
         */
        private const val SCENE_normal = "normal"//顶部默认蓝色渐变，底部白色背景
        const val SCENE_frosted_glass = "frosted_glass"//顶部蓝色渐变，中间框内毛玻璃背景，底部白色背景
        const val SCENE_gradient = "gradient_default"//顶部默认蓝色渐变背景，无中间毛玻璃背景，底部白色背景
    }
}
