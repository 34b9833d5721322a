package com.cytavel.platform.balance.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.platform.balance.adapter.MenuAdapter
import com.cytavel.platform.balance.util.SizeUtil

/**
 * 余额页右上角下拉菜单：图标加名称的列表，点击回调位置
 */
class MenuListView(context: Context) : RecyclerView(context) {

    fun interface ItemClickListener {
        fun onItemClick(position: Int)
    }

    private val menuAdapter = MenuAdapter()
    private var listener: ItemClickListener? = null

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = menuAdapter
        val padding = SizeUtil.dp2px(context, 4)
        setPadding(0, padding, 0, padding)
        background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = SizeUtil.dp2px(context, 8).toFloat()
        }
        menuAdapter.setOnItemClickListener { _, _, position -> listener?.onItemClick(position) }
    }

    @JvmName("setDataList")
    internal fun setDataList(list: List<MenuAdapter.MenuItemEntity>?) {
        menuAdapter.setNewData(list?.toMutableList() ?: mutableListOf())
    }

    fun setListener(listener: ItemClickListener?) {
        this.listener = listener
    }
}
