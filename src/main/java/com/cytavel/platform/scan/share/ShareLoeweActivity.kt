package com.cytavel.platform.scan.share

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cytavel.platform.scan.loewe.model.LoeweShareEvent
import org.greenrobot.eventbus.EventBus

/**
 * 乐为开锁分享页：展示分享图与话题，经系统分享面板分享；分享后通知扫码页继续流程。
 */
class ShareLoeweActivity : Activity() {

    private var shareTopic: String? = null
    private var dataSource: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imageUrl = intent.getStringExtra("shareAlertImageUrl")
        shareTopic = intent.getStringExtra("shareTopic")
        dataSource = intent.getStringExtra("ab_data_source")

        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(Color.parseColor("#99000000"))
            setOnClickListener { finish() }
        }
        val imageView = ImageView(this).apply { adjustViewBounds = true }
        root.addView(imageView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        if (!imageUrl.isNullOrEmpty()) {
            Glide.with(this).load(imageUrl).into(imageView)
        }
        root.addView(TextView(this).apply {
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            text = shareTopic ?: ""
        })
        root.addView(Button(this).apply {
            text = "分享"
            setOnClickListener { share() }
        })
        root.addView(Button(this).apply {
            text = "关闭"
            setOnClickListener { finish() }
        })
        setContentView(root)
    }

    fun share() {
        // The scan page must not restart scanning while the share sheet is up.
        EventBus.getDefault().post(LoeweShareEvent(LoeweShareEvent.ACTION_SET_NEED_JUMP))
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, shareTopic ?: "")
            if (!dataSource.isNullOrEmpty()) putExtra("ab_data_source", dataSource)
        }
        startActivityForResult(Intent.createChooser(send, null), REQUEST_SHARE)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SHARE) {
            EventBus.getDefault().post(LoeweShareEvent(LoeweShareEvent.ACTION_SHARE))
            finish()
        }
    }

    companion object {
        const val REQUEST_SHARE = 100
    }
}
