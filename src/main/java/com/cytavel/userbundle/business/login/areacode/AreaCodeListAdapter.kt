/*
 * Flattens a validated area-code list into one RecyclerView row list of group headers and area
 * items, and records where each indexable group's header sits so an alphabet index can jump to or
 * highlight a group. setData rebuilds the rows and the key map together and then notifies the
 * adapter; findGroupForPosition, getGroupPosition and groupKeys all read that map, so they return
 * null or empty until setData has run. Rows are bound by type, and each item row reports its item
 * to onAreaSelected when tapped.
 */
package com.cytavel.userbundle.business.login.areacode

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.login.areacode.model.ValidatedAreaCodeItem
import com.cytavel.userbundle.business.login.areacode.model.ValidatedAreaCodeList

import java.util.Locale

import kotlin.math.roundToInt

internal class AreaCodeListAdapter(
    private val commonTitle: String,
    private val onAreaSelected: (ValidatedAreaCodeItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Keys come back in insertion order: "#" first when the common list is non-empty, then letters
     * in the order their groups first appear.
     */
    val groupKeys: List<String>
        get() = groupPositionMap.keys.toList()

    private val rows = mutableListOf<Row>()

    // Index key ("#" for the common list, else a letter) to the position of its header row
    private val groupPositionMap = linkedMapOf<String, Int>()

    private fun View.dpToPixels(value: Int): Int = (value * resources.displayMetrics.density).roundToInt()

    /**
     * Picks the indexed header with the largest start at or before position, e.g. map {"#":0,
     * "A":5, "B":9} and position 7 gives "A". Returns null when the map is empty or position is
     * before every header; rows of unindexed groups resolve to the nearest earlier indexed key.
     */
    fun findGroupForPosition(position: Int): String? {
        return groupPositionMap.entries
            .filter { position >= it.value }
            .maxByOrNull { it.value }
            ?.key
    }

    fun getGroupPosition(index: String): Int? = groupPositionMap[index]

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int {
        return when (rows[position]) {
            is Row.GroupHeader -> TYPE_GROUP
            is Row.AreaItem -> TYPE_ITEM
        }
    }

    fun setData(validated: ValidatedAreaCodeList) {
        val previousSize = rows.size
        rows.clear()
        groupPositionMap.clear()
        // Removal of the whole old range is reported before any insertion, so the adapter never
        // sees old positions mixed with new rows.
        if (previousSize > 0) notifyItemRangeRemoved(0, previousSize)

        if (validated.commonAreaList.isNotEmpty()) {
            groupPositionMap["#"] = rows.size
            rows.add(Row.GroupHeader(commonTitle))
            // Only the first and last common rows get 12dp insets; with three items, index 0 gets
            // top 12 and index 2 gets bottom 12, while a single item gets both.
            validated.commonAreaList.forEachIndexed { index, item ->
                rows.add(
                    Row.AreaItem(
                        area = item,
                        topInsetDp = if (index == 0) 12 else 0,
                        bottomInsetDp = if (index == validated.commonAreaList.lastIndex) 12 else 0
                    )
                )
            }
        }

        validated.groupedAreaList.forEach { group ->
            val groupStart = rows.size
            rows.add(Row.GroupHeader(group.groupKey))
            group.areaList.forEach { item ->
                rows.add(Row.AreaItem(area = item))
            }
            // Only single-character keys that uppercase into A–Z are indexed, and the first group
            // for a letter wins, so a later "a" group keeps the earlier "A" position; other groups
            // are still shown but cannot be jumped to.
            if (group.groupKey.length == 1) {
                val letter = group.groupKey.uppercase(Locale.ROOT)
                if (letter in INDEX_LETTERS && !groupPositionMap.containsKey(letter)) {
                    groupPositionMap[letter] = groupStart
                }
            }
        }

        if (rows.isNotEmpty()) notifyItemRangeInserted(0, rows.size)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = rows[position]) {
            is Row.GroupHeader -> (holder as GroupViewHolder).bindTitle(row.title)
            is Row.AreaItem -> (holder as AreaViewHolder).bind(row)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than TYPE_GROUP inflates the item layout.
        return if (viewType == TYPE_GROUP) {
            GroupViewHolder(inflater.inflate(R.layout.user_item_area_code_group, parent, false))
        } else {
            AreaViewHolder(inflater.inflate(R.layout.user_item_area_code, parent, false))
        }
    }

    sealed class Row {
        data class GroupHeader(val title: String) : Row()
        data class AreaItem(
            val area: ValidatedAreaCodeItem,
            val topInsetDp: Int = 0,
            val bottomInsetDp: Int = 0
        ) : Row()
    }

    inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(cn.com.zrent.app.R.id.area_code_group_title)
        fun bindTitle(title: String) {
            titleView.text = title
        }
    }

    inner class AreaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView: TextView = itemView.findViewById(cn.com.zrent.app.R.id.area_code_name)
        private val valueView: TextView = itemView.findViewById(cn.com.zrent.app.R.id.area_code_value)

        @SuppressLint("SetTextI18n")
        fun bind(row: Row.AreaItem) {
            val item = row.area
            // Height and padding are set on every bind because holders are recycled between inset
            // and plain rows; a first common row gets 44 + 12 = 56dp with 12dp top padding,
            // leaving 44dp for content.
            itemView.layoutParams = itemView.layoutParams.apply {
                height = itemView.dpToPixels(44 + row.topInsetDp + row.bottomInsetDp)
            }
            itemView.setPaddingRelative(
                itemView.dpToPixels(16),
                itemView.dpToPixels(row.topInsetDp),
                itemView.dpToPixels(16),
                itemView.dpToPixels(row.bottomInsetDp)
            )
            nameView.text = item.areaName
            valueView.text = "+${item.areaCode}"
            nameView.setTextColor(Color.parseColor("#000000"))
            valueView.setTextColor(Color.parseColor("#000000"))
            itemView.contentDescription = "${item.areaName}, +${item.areaCode}"
            // The listener is replaced on each bind, so a recycled holder reports only its current
            // item.
            itemView.setOnClickListener { onAreaSelected(item) }
        }
    }


    companion object {
        private val INDEX_LETTERS = ('A'..'Z').map { it.toString() }.toSet()
        private const val TYPE_GROUP = 0
        private const val TYPE_ITEM = 1
    }
}
