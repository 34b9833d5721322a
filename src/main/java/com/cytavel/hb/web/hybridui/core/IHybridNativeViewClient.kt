/*
 * Contract for a native component in a hybrid page. It builds its View from a data string and
 * takes later updates, reporting each one through UpdateCallback. It can also be recycled and
 * released.
 */
package com.cytavel.hb.web.hybridui.core

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle

/**
 * 原生组件的实现类需要实现的接口
 */
interface IHybridNativeViewClient {

    fun getClientId(): String

    fun createView(context: Context, lifecycle: Lifecycle?, data: String?): View?

    /**
     * 组件被回收时调用，旧视图可能不存在
     */
    fun recycleView(oldView: View?, data: String?)

    fun updateView(data: String?, callback: UpdateCallback?)

    fun release()


    interface UpdateCallback {
        fun onResult(result: NativeViewUpdateResult?)
    }

}
