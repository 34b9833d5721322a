/*
 * Builds a list cell whose FrameLayout root is created at once in onCreate, while the layout from
 * getLayoutId is inflated off the main thread with AsyncLayoutInflater. When inflation finishes,
 * the view is appended to the root and subclasses get onChildAdded. Then any stored display
 * callback fires with the root, and queued pendingActions run. simpleAdapter wraps the root and
 * reports it visible only once that child exists.
 */
package com.cytavel.adapter.compose.async

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.BaseView
import com.cytavel.adapter.compose.LayoutEntity
import com.cytavel.adapter.compose.LayoutType
import com.cytavel.adapter.compose.widget.SimpleViewAdapter

/**
 * xml异步优化
 */
abstract class BaseAsyncView : BaseView() {

    /**
     * Root container, assigned in onCreate; reading it earlier throws.
     */
    lateinit var mView: View

    open fun createRootView(): View {
        return context?.let {
            FrameLayout(it).also {
                it.layoutParams =
                    RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            }
        } ?: View(context)
    }

    /**
     * Null unless a caller assigns a list; after inflation the actions run in order and the list
     * is cleared, so each runs once.
     */
    var pendingActions: MutableList<() -> Unit>? = null

    fun runPendingActions() {
        pendingActions?.let {
            for (action in it) {
                action()
            }
            it.clear()
        }
    }

    fun hasChildViews(): Boolean {
        return mView.run { (mView as ViewGroup).childCount > 0 }
    }

    open fun onChildAdded(view: View) {

    }

    private var displayCallback: ((View) -> Unit)? = null
    /**
     * Stores the callback and, if the layout is already inflated, calls it now; otherwise
     * onViewInflated replays it later.
     */
    fun setDisplayCallback(display: ((View) -> Unit)?) {
        displayCallback = display

        if (hasChildViews() && display != null) {
            display(mView)
        }
    }

    /**
     * Does nothing without a context; the null parent means the child's size comes from addView
     * instead.
     */
    fun inflateLayoutAsync(layoutResId: Int) {
        context?.let {
            AsyncLayoutInflater(it).inflate(layoutResId, null as? ViewGroup) { view, resId, parent ->
                onViewInflated(view, resId, parent)
            }
        }
    }

    private val simpleAdapterLazy = lazy {
        SimpleViewAdapter(callback = { mView }).also {
            it.setVisibleInvoke { hasChildViews() }
            it.simpleViewName = SimpleViewAdapter::class.java.simpleName
        }
    }
    val simpleAdapter: SimpleViewAdapter
        get() = simpleAdapterLazy.value

    abstract fun getLayoutId(): Int

    override fun layout(): LayoutEntity {
        return LayoutEntity(LayoutType.SIMPLE)
    }

    /**
     * The root must exist before inflation starts, because the completion callback adds the
     * inflated view into it.
     */
    override fun onCreate() {
        super.onCreate()
        mView = createRootView()
        inflateLayoutAsync(getLayoutId())
    }

    override fun refreshComplete() {
        super.refreshComplete()
        simpleAdapter.showView = true
    }

    private fun onViewInflated(view: View, resId: Int, parent: ViewGroup?) {
        (mView as ViewGroup).addView(view, MATCH_PARENT, WRAP_CONTENT)
        onChildAdded(view)
        setDisplayCallback(displayCallback)
        runPendingActions()
    }


}
