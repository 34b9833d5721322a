/*
 * Shows a loading graphic inside one LottieAnimationView (animationView), using Glide for still
 * images and GIFs and Lottie's own loaders for animations. The public setters dispatch on Type to
 * private paths, and every Lottie path first resizes the view to 180dp square. For image URLs, the
 * Glide disk cache is read directly: a cached URL is displayed at once, while an uncached one
 * shows the defaultImg placeholder and is only preloaded.
 */
package com.cytavel.vehicle.ui.loading

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes

import cn.com.zrent.app.R

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.disklrucache.DiskLruCache
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.EmptySignature
import com.cytavel.vehicle.ui.utils.OriginalKey
import com.cytavel.vehicle.ui.utils.SafeKeyGenerator

import java.io.File
import java.io.IOException

class HMLoadingLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        val inflater = LayoutInflater.from(context)
        // Passing this as root attaches the inflated children to this layout, so the findViewById
        // calls below can find animationView and defaultImg.
        inflater.inflate(com.cytavel.hellobikeatlas.R.layout.hmui_vehicle_layout_loading, this)
    }

    /**
     * 此方法会根据url从缓存中获取文件
     */
    private fun getCacheFile(url: String) : File? {
        // Rebuilds the source key Glide would use for the URL with an empty signature, turns it
        // into a safe file name and looks it up; a missing entry or any exception gives null.
        try {
            val originalKey = OriginalKey(url, EmptySignature.obtain())
            val safeKey = SafeKeyGenerator().getSafeKey(originalKey)
            try {
                // Opened with app version 1, one value per entry and a cap of 1024 * 1024 * 250 =
                // 262,144,000 bytes, then closed in the finally right after the single get.
                val diskLruCache = DiskLruCache.open(File(context.cacheDir, "image_manager_disk_cache"), 1, 1, (1024 * 1024 * 250).toLong())
                val value = try { diskLruCache.get(safeKey) } finally { diskLruCache.close() }
                if (value != null) {
                    return value.getFile(0)
                }
            } catch (E: IOException) {
                E.printStackTrace()
            }
        } catch (E: java.lang.Exception) {}
        return null
    }

    private fun setImageResource(@DrawableRes res : Int) {
        Glide.with(context)
            .load(res)
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .into(findViewById<LottieAnimationView>(R.id.animationView))
    }


    private fun setImageUrl(loadStr : String) {
        // run yields the Target returned by into, so biggerTarget is null exactly when
        // getCacheFile found no file.
        val biggerTarget : Target<GlideDrawable>? = getCacheFile(loadStr)?.run {
            findViewById<FrameLayout>(R.id.defaultImg).visibility = View.GONE
            val requestBuilder = Glide.with(context)
                    .load(loadStr)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(findViewById<LottieAnimationView>(R.id.animationView))
            requestBuilder
        }

        biggerTarget ?: run {
            findViewById<FrameLayout>(R.id.defaultImg).visibility = View.VISIBLE
            // This branch only fetches the URL into Glide's caches with no target view, so nothing
            // replaces the placeholder until a later call finds the file.
            Glide.with(context)
                .load(loadStr)
                .preload(Int.MIN_VALUE, Int.MIN_VALUE)
        }
    }



    private fun setLottieResource(@RawRes resRaw : Int) {
        val lp = findViewById<LottieAnimationView>(R.id.animationView).layoutParams
        // Lottie content gets a fixed 180dp square converted with the screen density, for example
        // 540 px at density 3.0.
        lp.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,180.0f, resources.displayMetrics).toInt()
        lp.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180.0f, resources.displayMetrics).toInt()
        findViewById<LottieAnimationView>(R.id.animationView).setAnimation(resRaw)
    }



    private fun setLottieUrl(url: String){
        val lp = findViewById<LottieAnimationView>(R.id.animationView).layoutParams
        lp.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180.0f, resources.displayMetrics).toInt()
        lp.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180.0f, resources.displayMetrics).toInt()
        findViewById<LottieAnimationView>(R.id.animationView).setAnimationFromUrl(url)
    }

    /**
     * The same Int is read as a drawable for TYPE_IMAGE and TYPE_GIF but as a raw Lottie resource
     * for TYPE_LOTTIE, so the ID kind must match the type.
     */
    fun setImageResourceAndType(source : Int, type : Type) {
        when (type) {
            Type.TYPE_IMAGE -> setImageResource(source)
            Type.TYPE_GIF -> setImageResource(source)
            Type.TYPE_LOTTIE -> setLottieResource(source)
        }
    }

    /**
     * Lottie URLs are fetched by LottieAnimationView itself, skipping the cache check and leaving
     * defaultImg as it was.
     */
    fun setImageUrlAndType(url: String, type: Type) {
        when (type) {
            Type.TYPE_IMAGE -> setImageUrl(url)
            Type.TYPE_GIF -> setImageUrl(url)
            Type.TYPE_LOTTIE -> setLottieUrl(url)
        }
    }

    fun setLottieJson (jsonString : String) {
        val lp = findViewById<LottieAnimationView>(R.id.animationView).layoutParams
        lp.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180.0f, resources.displayMetrics).toInt()
        lp.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180.0f, resources.displayMetrics).toInt()
        findViewById<LottieAnimationView>(R.id.animationView).setAnimationFromJson(jsonString, null)
    }

    enum class Type {
        TYPE_IMAGE,
        TYPE_GIF,
        TYPE_LOTTIE
    }
}
