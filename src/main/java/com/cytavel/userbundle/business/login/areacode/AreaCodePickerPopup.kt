/*
 * Shows a bottom popup for picking a phone area code, with a grouped list, a loading or error
 * panel and a side index of group keys. Callers pass an AreaCodePageState to showWithState, or to
 * render while the popup is open. The views are built on the first show, and the dismiss listener
 * drops them, so the next show after a dismissal inflates them again. Tapping an item sends it to
 * onAreaSelected and closes the popup, and the retry button calls onRetry. The scroll listener and
 * index clicks share selectedIndex to decide which index key is highlighted.
 */
package com.cytavel.userbundle.business.login.areacode

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow
import com.cytavel.userbundle.business.login.areacode.model.AreaCodePageState
import com.cytavel.userbundle.business.login.areacode.model.ValidatedAreaCodeItem
import kotlin.math.roundToInt

internal class AreaCodePickerPopup(
    private val activity: Activity,
    private val labels: Labels,
    private val onRetry: () -> Unit,
    private val onAreaSelected: (ValidatedAreaCodeItem) -> Unit,
    private val onDismiss: () -> Unit
) {
    /**
     * Localized strings set on the inflated views. commonTitle is passed to the list adapter.
     */
    data class Labels(
        val title: String,
        val commonTitle: String,
        val loading: String,
        val loadFailed: String,
        val retry: String,
        val closeDescription: String
    )

    /**
     * These view references are non-null only between ensurePopup and the dismiss listener, which
     * sets them all back to null.
     */
    private var popWindow: EasyBikePopWindow? = null
    private var contentView: View? = null
    private var listView: RecyclerView? = null
    private var loadingView: View? = null
    private var errorView: View? = null
    private var indexBar: LinearLayout? = null
    private var listAdapter: AreaCodeListAdapter? = null
    /**
     * Maps each group key to its TextView in the side index so highlightIndex can restyle them.
     * rebuildIndex refills it and dismissal clears it.
     */
    private val indexViews = mutableMapOf<String, TextView>()
    // 记录用户点击的索引，用于滚动后保持高亮
    private var selectedIndex: String? = null
    /**
     * Set after showAtLocation succeeds. It is cleared on dismiss, or in dismissPopup if dismiss
     * throws.
     */
    private var showing = false
    private var dimView: View? = null

    val isShowing: Boolean get() = showing

    /**
     * Does nothing until ensurePopup has built the views. Idle and Loading both show the loading
     * view. Only Content shows the list and index and rebuilds the index from the new data.
     */
    fun render(state: AreaCodePageState) {
        val root = contentView ?: return
        loadingView?.isVisible = state is AreaCodePageState.Idle || state is AreaCodePageState.Loading
        errorView?.isVisible = state is AreaCodePageState.Error
        listView?.isVisible = state is AreaCodePageState.Content
        indexBar?.isVisible = state is AreaCodePageState.Content
        if (state is AreaCodePageState.Content) {
            listAdapter?.setData(state.data)
            rebuildIndex(root)
        }
    }

    /**
     * ensurePopup must run before render, because render returns early while contentView is null.
     * If the popup is already open, the call only re-renders the current state.
     */
    fun showWithState(state: AreaCodePageState) {
        if (activity.isFinishing || activity.isDestroyed) return
        ensurePopup()
        render(state)
        val popup = popWindow ?: return
        if (showing) return
        popup.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
        showing = true
        showDimView()
    }

    private fun ensurePopup() {
        if (popWindow != null) return
        val parent = FrameLayout(activity)
        val root = LayoutInflater.from(activity)
            .inflate(com.cytavel.hellobikeatlas.R.layout.user_popup_area_code_picker, parent, false)
        val adapter = AreaCodeListAdapter(labels.commonTitle) { item ->
            onAreaSelected(item)
            dismissPopup()
        }
        root.findViewById<TextView>(R.id.area_code_picker_title).text = labels.title
        root.findViewById<TextView>(R.id.area_code_loading_text).text = labels.loading
        root.findViewById<TextView>(R.id.area_code_error_text).text = labels.loadFailed
        root.findViewById<TextView>(R.id.area_code_retry).apply {
            text = labels.retry
            setOnClickListener { onRetry() }
        }
        root.findViewById<ImageView>(R.id.area_code_close).apply {
            contentDescription = labels.closeDescription
            setOnClickListener { dismissPopup() }
        }
        val list = root.findViewById<RecyclerView>(R.id.area_code_list)
        val layoutManager = LinearLayoutManager(activity)
        list.layoutManager = layoutManager
        list.adapter = adapter
        // With no item animator, replacing the data does not animate rows.
        list.itemAnimator = null
        // 列表滚动时，高亮“滚动到顶部的分组索引”
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // A recorded click takes priority, so the list's own scroll events cannot move the
            // highlight off the key the user tapped.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // 如果有点击记录，保持点击的索引高亮
                val clicked = selectedIndex
                if (clicked != null) {
                    highlightIndex(clicked)
                } else {
                    val groupKey = adapter.findGroupForPosition(layoutManager.findFirstVisibleItemPosition())
                    highlightIndex(groupKey)
                }
            }
        })

        val screenHeight = getScreenHeight()
        // For example, a screen height of 2000 px gives round(1721.67) = 1722 px.
        val height = (screenHeight * 0.86083746f).roundToInt()
        popWindow = EasyBikePopWindow.PopupWindowBuilder(activity)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, height)
            .setView(root)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .setOnDismissListener {
                // Resets every reference so the next showWithState builds a fresh popup instead of
                // reusing views that have been detached.
                showing = false
                selectedIndex = null
                removeDimView()
                popWindow = null
                contentView = null
                listView = null
                loadingView = null
                errorView = null
                indexBar = null
                listAdapter = null
                indexViews.clear()
                onDismiss()
            }
            .create()
        contentView = root
        listView = root.findViewById(R.id.area_code_list)
        loadingView = root.findViewById(R.id.area_code_loading)
        errorView = root.findViewById(R.id.area_code_error)
        indexBar = root.findViewById(R.id.area_code_index)
        listAdapter = adapter
    }

    /**
     * From API 30 this uses the window metrics bounds. On older versions it uses the decor root
     * height once that is laid out (greater than 0), and otherwise falls back to the display
     * metrics height.
     */
    private fun getScreenHeight(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.windowManager.currentWindowMetrics.bounds.height()
        } else {
            activity.window.decorView.rootView.height.takeIf { it > 0 }
                ?: activity.resources.displayMetrics.heightPixels
        }
    }

    /**
     * Rebuilds the index from the adapter's groupKeys after each Content render. Each key becomes
     * an 18dp-tall row holding a 16dp square label aligned to the end. At density 3 that is a 54
     * px row with a 48 px label.
     */
    private fun rebuildIndex(root: View) {
        val index = indexBar ?: return
        val list = listView ?: return
        val adapter = listAdapter ?: return
        val manager = list.layoutManager as? LinearLayoutManager ?: return
        val keys = adapter.groupKeys
        index.removeAllViews()
        indexViews.clear()
        // An empty key list hides the bar, overriding the visibility render just set.
        index.isVisible = keys.isNotEmpty()
        keys.forEach { key ->
            val textView = TextView(root.context).apply {
                text = key
                gravity = Gravity.CENTER
                textSize = 12f
                includeFontPadding = false
                typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                setTextColor(Color.parseColor("#000000"))
                // 固定布局尺寸 16x16
                layoutParams = FrameLayout.LayoutParams(
                    dpToPx(root, 16),
                    dpToPx(root, 16),
                    Gravity.END or Gravity.CENTER_VERTICAL
                )
            }
            val itemContainer = FrameLayout(root.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dpToPx(root, 18)
                )
                addView(textView)
                setOnClickListener(AreaCodeClickListener(adapter, key, this@AreaCodePickerPopup, list, manager))
            }
            indexViews[key] = textView
            index.addView(itemContainer)
        }
        // 初始化时高亮第一个可见项对应的索引
        val firstGroup = adapter.findGroupForPosition(manager.findFirstVisibleItemPosition())
        highlightIndex(firstGroup)
    }

    private fun dpToPx(root: View, value: Int): Int =
        (value * root.resources.displayMetrics.density).roundToInt()

    /**
     * Restyles every index label. Only the label matching index gets the active background and
     * white text. A null or unknown key leaves all labels black on a transparent background.
     */
    private fun highlightIndex(index: String?) {
        indexViews.forEach { (key, textView) ->
            val selected = key == index
            textView.setBackgroundResource(
                if (selected) R.drawable.user_bg_area_code_index_active
                else android.R.color.transparent
            )
            textView.setTextColor(Color.parseColor(if (selected) "#FFFFFF" else "#000000"))
        }
    }

    /**
     * Adds a full-size view with alpha 102 of 255 (about 40% black) to the activity's decor view
     * to dim it. Tapping the view dismisses the popup. The early return keeps a second dim layer
     * from stacking.
     */
    private fun showDimView() {
        if (dimView != null) return
        val decor = activity.window.decorView as? ViewGroup ?: return
        val view = View(activity).apply {
            setBackgroundColor(Color.argb(102, 0, 0, 0))
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            setOnClickListener { dismissPopup() }
        }
        decor.addView(view, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        dimView = view
    }

    private fun removeDimView() {
        dimView?.let { view ->
            val parent = view.parent as? ViewGroup
            parent?.removeView(view)
        }
        dimView = null
    }

    /**
     * When dismiss succeeds, cleanup is left to the dismiss listener set in ensurePopup. If
     * dismiss throws, only the showing flag and the dim view are reset here.
     */
    fun dismissPopup() {
        runCatching { popWindow?.dismiss() }.getOrElse {
            showing = false
            removeDimView()
        }
    }

    companion object {
        @JvmStatic
        fun dispatchIndexClick(adapter: AreaCodeListAdapter, areaCode: String, popup: AreaCodePickerPopup,
                               recyclerView: RecyclerView, layoutManager: LinearLayoutManager, v: View) {
            // A key with no group position is ignored, leaving the highlight and scroll unchanged.
            val position = adapter.getGroupPosition(areaCode) ?: return
            popup.selectedIndex = areaCode
            popup.highlightIndex(areaCode)

            // Stopping any fling first keeps it from carrying the list past the target group.
            recyclerView.stopScroll()
            layoutManager.scrollToPositionWithOffset(position, 0)

            // 布局完成后再次定位，并在下一帧清除点击记录
            recyclerView.post {
                if (popup.selectedIndex == areaCode) {
                    layoutManager.scrollToPositionWithOffset(position, 0)
                    popup.highlightIndex(areaCode)
                    recyclerView.post {
                        if (popup.selectedIndex == areaCode) {
                            popup.selectedIndex = null
                        }
                    }
                }
            }
        }
    }
}
