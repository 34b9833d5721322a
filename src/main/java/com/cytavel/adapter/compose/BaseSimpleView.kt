/*
 * Single-view pattern: onCreate stores onViewCreate's result in mView, and simpleAdapter serves
 * it, treating becoming visible as refresh completion.
 */
package com.cytavel.adapter.compose

import android.view.View
import com.cytavel.adapter.compose.widget.SimpleViewAdapter

/**
 * 只有一个View的需求
 */
abstract class BaseSimpleView : BaseView() {

    /**
     * 内容View
     */
    lateinit var mView: View

    /**
     * 创建View
     *
     * @return
     */
    abstract fun onViewCreate(): View

    override fun layout(): LayoutEntity {
        return LayoutEntity(type = LayoutType.SIMPLE)
    }

    override fun onCreate() {
        super.onCreate()
        mView = onViewCreate()
    }

    val simpleAdapter: SimpleViewAdapter by lazy {
        SimpleViewAdapter {
            mView
        }.apply {
            setVisibleInvoke {
                if (it) refreshComplete()
            }
            // This is SimpleViewAdapter's own class name, identical for every subclass.
            simpleViewName = SimpleViewAdapter::class.java.simpleName
        }
    }

    override fun refreshComplete() {
        super.refreshComplete()
        // After the base flags update, marks the adapter's view as shown.
        simpleAdapter.showView = true
    }

}
