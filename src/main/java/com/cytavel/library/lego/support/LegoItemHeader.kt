/*
 * Binds a single header row for a list section from a map holding a title, a description and a
 * link. setData stores the map, computes horizontal padding and reports that loading has finished.
 * The row counts as one item only while the map is non-empty. Tapping the description opens
 * moduleUrl, after first offering it to the layout config's interceptUrl.
 */
package com.cytavel.library.lego.support

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.library.lego.core.AbstractLayoutBinder
import com.cytavel.library.lego.getInitializer
import com.cytavel.library.lego.utils.DpUtils
import com.cytavel.library.lego.utils.throttleClick

class LegoItemHeader(private val context: Context, var notifyBySelf: Boolean = true) : AbstractLayoutBinder() {


    private var data: Map<*, *>? = null
    private var padding = 0

    override fun isReady(): Boolean {
        return notifyBySelf
    }

    override fun getItemCount(): Int {
        return if (data?.isNotEmpty() == true) 1 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        (holder as? ItemHeaderViewHolder)?.let {

            // Empty data hides the row instead of binding it.
            if (data.isNullOrEmpty()) {
                holder.itemView.visibility = View.GONE
            } else {

                holder.itemView.setPadding(padding, 0, padding, 0)
                it.titleView?.let { view ->
                    val title = data?.get("moduleTitle")?.toString() ?: ""
                    view.text = title
                }
                it.descView?.let { view ->
                    view.text = data?.get("moduleDesc")?.toString() ?: ""
                }
                // The map and URL are read when the description is tapped, not when the row is
                // bound, so a later setData changes the target.
                it.descView?.setOnClickListener {
                    throttleClick {
                        val context = holder.itemView.context
                        val moduleUrl: String? = data?.get("moduleUrl")?.toString()
                        // 配置拦截了跳转则不再交给 Initializer 处理
                        if (layoutConfig?.interceptUrl(context, moduleUrl, adapter?.getPageId(), data) == true) {
                            return@throttleClick
                        }
                        getInitializer()?.openUrl(context, moduleUrl, adapter?.getPageId())
                    }
                }
                holder.itemView.visibility = View.VISIBLE
            }
        }
    }


    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // Inflated with no parent, so the layout params declared on the XML root are not applied.
        val view = LayoutInflater.from(context).inflate(R.layout.lego_default_item_header, null)
        return ItemHeaderViewHolder(view)
    }

    /**
     * Padding is set only once, while it is still 0 and the config's horizontalSpacing is
     * positive; for example, 8f dp becomes DpUtils.dp2px(8f) px. After that it is kept even if the
     * config changes.
     */
    private fun updatePadding() {
        padding?.let {
            if (it == 0) {
                val horizontalSpacingDp = layoutConfig?.horizontalSpacing ?: 0f
                if (horizontalSpacingDp > 0) {
                    padding = DpUtils.dp2px(horizontalSpacingDp)
                }
            }
        }
    }

    /**
     * Data and padding are set before onLoadFinished is called.
     */
    fun setData(map: Map<*, *>?) {
        data = map
        updatePadding()
        onLoadFinished()
    }


    /**
     * Looks up both text views once, when the holder is created.
     */
    class ItemHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var titleTv = itemView.findViewById<TextView>(cn.com.zrent.app.R.id.titleTv)
        private var descTv = itemView.findViewById<TextView>(cn.com.zrent.app.R.id.desTv)

        val titleView: TextView?
            get() = titleTv

        val descView: TextView?
            get() = descTv

    }
}
