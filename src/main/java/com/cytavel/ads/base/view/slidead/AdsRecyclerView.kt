package com.cytavel.ads.base.view.slidead

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.holder.TemplateHolderCreator

/**
 * The creatives of an ad unit in a horizontal slide, each drawn by its template; a card is reported
 * as exposed when it is bound and a tap goes to the container's click handling.
 */
class AdsRecyclerView(context: Context) : RecyclerView(context) {

    private var parentContainer: BaseAdView? = null
    private var roundHelper: HBItemRoudHelper? = null
    private val pages = ArrayList<HBAdCreativeBean>()
    var holderCreator: TemplateHolderCreator? = null

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = object : Adapter<ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                object : ViewHolder(FrameLayout(parent.context)) {}

            override fun getItemCount(): Int = pages.size

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                val cell = holder.itemView as FrameLayout
                cell.removeAllViews()
                val template = holderCreator?.createTemplateWithListener(cell.context, position, pages[position], null, null)?.template
                template?.setItemRoundCorner(roundHelper)
                val view: View = template?.getView() ?: return
                (view.parent as? ViewGroup)?.removeView(view)
                cell.addView(view)
                cell.setOnClickListener { parentContainer?.onAdClicked(it, holder.adapterPosition, null) }
                parentContainer?.onAdExposed(false, position)
            }
        }
    }

    fun setParentContainer(parent: BaseAdView) {
        parentContainer = parent
    }

    fun setItemRoundCorner(helper: HBItemRoudHelper?) {
        roundHelper = helper
    }

    fun setPages(list: List<HBAdCreativeBean>) {
        holderCreator?.release()
        pages.clear()
        pages.addAll(list)
        adapter?.notifyDataSetChanged()
    }
}
