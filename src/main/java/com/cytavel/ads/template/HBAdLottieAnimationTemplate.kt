/*
 * Plays a looping Lottie animation as an ad. bindingData picks the animation source in order:
 * first a LottieComposition passed in the bean's segment under specialLottie, then a composition
 * read through reflection from Lottie's network cache in loadFromCache, and last a network load of
 * the URL. Load success and failure go to the listener set by setImageLoadListener. The base class
 * is told the template loaded whenever the URL is not blank.
 */
package com.cytavel.ads.template

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.airbnb.lottie.L
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieOnCompositionLoadedListener
import com.airbnb.lottie.LottieResult
import com.airbnb.lottie.network.LottieNetworkFetcher
import com.airbnb.lottie.network.NetworkCache
import com.airbnb.lottie.network.NetworkFetcher
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.widget.SafeLottieAnimationView
import com.cytavel.magiccube.utils.LottieHelper

/**
 * @describe json动画
 */
class HBAdLottieAnimationTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {

    private var listener: ITemplate.InsertClickListener? = null
    private val imageView: SafeLottieAnimationView = SafeLottieAnimationView(context)
    private var imageLoadListener: ImageLoadListener? = null
    /**
     * One listener object is reused across bindingData calls; it reports only success, while
     * failures go through the view's failure listener.
     */
    private val compositionLoadedListener = object : LottieOnCompositionLoadedListener {
        override fun onCompositionLoaded(composition: LottieComposition?) {
            imageLoadListener?.success()
        }
    }
    override var templateType: TemplateType
    /**
     * Reaches Lottie's non-public network cache. It gets the cache from L.networkCache, builds a
     * NetworkFetcher around it with no network fetcher, and calls fetchFromCache with the URL and
     * its LottieHelper cache key. It returns null for a null URL, a cache miss or any reflection
     * error, so the caller then loads from the network.
     */
    private fun loadFromCache(nameOrUrl: String?, context: Context) : LottieResult<LottieComposition>? {
        return try {
            if (nameOrUrl == null) return null
            // Lottie 未公开网络缓存读取，通过反射直接从缓存中取动画
            L::class.java.getDeclaredMethod("networkCache", Context::class.java)
                .apply { isAccessible = true }
                .invoke(null, context)
                .let { cache ->
                    NetworkFetcher::class.java.getDeclaredConstructor(NetworkCache::class.java, LottieNetworkFetcher::class.java)
                        .apply { isAccessible = true }
                        .newInstance(cache, null)
                        .let { obj ->
                            NetworkFetcher::class.java.getDeclaredMethod(
                                "fetchFromCache", Context::class.java, String::class.java, String::class.java
                            )
                                .apply { isAccessible = true }
                                .invoke(
                                    obj, context, nameOrUrl, LottieHelper.getCacheKey(nameOrUrl)
                                )
                                .let { composition ->
                                    if (composition != null) LottieResult(composition as LottieComposition)
                                    else null
                                }
                        }
                }
        } catch (e: Exception) {
            // If any reflected member is missing or its call fails, the error is printed and
            // swallowed so the caller falls back to a network load.
            e.printStackTrace()
            null
        }
    }

    init {
        // Loops forever, restarting from the first frame each time.
        imageView.repeatCount = ValueAnimator.INFINITE
        imageView.repeatMode = ValueAnimator.RESTART
        imageView.setCacheComposition(true)
        addView(imageView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        templateType = TemplateType("temp_gif_json")
    }

    override fun bindingData(templateBean: TemplateBean?) {
        val url = templateBean?.image?.url
        // isNullOrBlank also treats a whitespace-only URL as missing; this path reports failure to
        // both listeners and returns before the try block.
        if (url.isNullOrBlank()) {
            imageLoadListener?.fail("url is null")
            onTemplateLoadFailed("url is null")
            return
        }

        try {
            val specialLottie = (templateBean?.segment?.get("specialLottie")).let { it as? LottieComposition }
            if (specialLottie != null) {
                imageView.setComposition(specialLottie)
            } else {
                val result = loadFromCache(url, context)
                // A cache hit sets the composition directly; on a miss the view fetches the URL
                // itself.
                if (result != null && result.value != null) imageView.setComposition(result.value!!)
                else imageView.setAnimationFromUrl(url)
            }
            // Playback starts before the listeners are attached; a composition set directly is
            // already in place by then.
            imageView.playAnimation()

            imageView.addLottieOnCompositionLoadedListener(compositionLoadedListener)
            imageView.setFailureListener {
                imageLoadListener?.fail("${it.message}")
            }
        } finally {
            // Runs for any non-blank URL, even if a step above throws, so success is reported
            // before a network animation has actually loaded.
            onTemplateLoadSuccess()
        }
    }

    fun setImageLoadListener(imageLoadListener: ImageLoadListener?) {
        this.imageLoadListener = imageLoadListener
    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        this.listener = insertClickListener
    }

    override fun getView(): View {
        return this
    }

    private val TAG = "HBAdLottieAnimationTemplate"
}
