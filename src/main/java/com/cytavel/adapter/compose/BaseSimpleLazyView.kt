/*
 * Single-view BaseView: onCreate builds mView, and a lazy SimpleViewAdapter supplies it, calling
 * refreshComplete when it reports visible, which then marks the adapter's view shown.
 */
package com.cytavel.adapter.compose

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.widget.SimpleViewAdapter

abstract class BaseSimpleLazyView : BaseView() {

    lateinit var mView: View

    /**
     * 创建View
     * 调用时机：onCreate
     * @return
     */
    abstract fun onViewCreate(): View

    open fun initView(view: View) {}

    override fun onCreate() {
        super.onCreate()
        mView = onViewCreate()
    }

    /**
     * SimpleView的默认布局类型
     */
    override fun layout(): LayoutEntity {
        return LayoutEntity(type = LayoutType.SIMPLE)
    }

    /**
     * 借助SimpleViewAdapter来承载数据条目
     */
    val simpleAdapter: SimpleViewAdapter by lazy {
        // The lambda reads mView only when invoked, so the adapter may exist before onCreate but
        // throws if it calls the lambda earlier.
        SimpleViewAdapter { mView }.let {
            it.setVisibleInvoke { visible ->
                if (visible) refreshComplete()
            }
            it.simpleViewName = SimpleViewAdapter::class.java.simpleName
            it
        }
    }

    /**
     * Exposes simpleAdapter under the plain RecyclerView.Adapter type.
     */
    val adapter: RecyclerView.Adapter<*>
        get() {
            return simpleAdapter
        }

    override fun refreshComplete() {
        super.refreshComplete()
        simpleAdapter?.showView = true
    }
}
