/*
 * Adds to the manual entry screen a bad-code help link, a top banner image and
 * PlatformOpenLockManualPresenterImp in place of the default presenter. A failed code check is
 * shown in the existing info line instead of a toast. launch sets no scan id, so
 * BaseManualActivity falls back to its default id.
 */
package com.cytavel.platform.scan.internal.manual

import android.app.Activity
import android.content.Intent
import android.widget.ImageView

import cn.com.zrent.app.R
import com.bumptech.glide.Glide
import com.cytavel.platform.scan.internal.manual.presenter.OpenLockManualPresenter
import com.cytavel.platform.scan.internal.manual.presenter.PlatformOpenLockManualPresenterImp
import com.cytavel.support.kotlin.extensions.show

class PlatformManualActivity : KtOpenLockManualActivity() {

    private val topImageUrl = "https://resource.scanres.example/scan_image_top.webp"

    /**
     * Glide loads the banner asynchronously; any exception thrown while setting up the load is
     * ignored.
     */
    fun loadTopImage() {
        var ivScanTop = findViewById<ImageView>(R.id.ivScanTop)
        try {
            Glide.with(this@PlatformManualActivity)
                .load(topImageUrl).into(ivScanTop)

        } catch (ignored: Exception) {

        }
    }

    override fun init() {
        super.init()
        // Runs after super.init so the parent's view setup is already complete.
        bindBadCodeView()
        loadTopImage()
    }

    override fun createPresenter(): OpenLockManualPresenter {
        return PlatformOpenLockManualPresenterImp(this, this)
    }

    /**
     * Does not call super, so the parent's toast is skipped. The message replaces the unlock
     * warning text in the same view.
     */
    override fun showCheckFailed() {
        getOpenLockInfoTv()?.show()
        getOpenLockInfoTv()?.text = "编号输入错误，请重新输入"
        focusInput()
    }

    companion object {
        @JvmStatic
        fun launch(activity: Activity, requestCode: Int, isInstantResult: Boolean) {
            val intent = Intent(activity, PlatformManualActivity::class.java)
            // No "scan_id_k" extra is set, so the page runs with "scan.create.ride".
            intent.putExtra("isInstantResult", isInstantResult)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
