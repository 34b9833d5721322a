package com.cytavel.bundlelibrary.phWeb.debug

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils

/** The web container's debug screen: the page's settings and load times. */
class DebugTabActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = intent.getSerializableExtra(KEY_PARAMS) as? DebugParams ?: DebugParams()
        val text = TextView(this)
        text.setPadding(32, 32, 32, 32)
        text.text = buildString {
            append(GsonUtils.toJson(params)).append("\n\n")
            append("init: ").append(params.inWebViewTimes - params.loadStartTimes).append(" ms\n")
            append("load: ").append(params.loadSuccessTimes - params.loadStartTimes).append(" ms")
        }
        setContentView(ScrollView(this).apply { addView(text) })
    }

    companion object {
        private const val KEY_PARAMS = "debug_params"

        @JvmStatic
        fun start(context: Context, params: DebugParams) {
            val intent = Intent(context, DebugTabActivity::class.java).putExtra(KEY_PARAMS, params)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
