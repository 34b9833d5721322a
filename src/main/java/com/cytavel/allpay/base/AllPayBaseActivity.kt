package com.cytavel.allpay.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * 支付页面基类：getContentView 非 0 时设为内容，再调用 init
 */
abstract class AllPayBaseActivity : AppCompatActivity() {

    abstract fun getContentView(): Int

    open fun init() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = getContentView()
        if (layout != 0) {
            setContentView(layout)
        }
        init()
    }
}
