/*
 * A RelativeLayout template view that shows a title, a list of options and close and submit
 * buttons. Construction inflates the layout, gives the recycler a linear layout manager and wires
 * both buttons to whichever listener is current. setUseGuideData fills in the title and builds a
 * new adapter. On its first call, show() wraps the view in an SNDialog and installs a listener
 * that dismisses the dialog, which replaces any listener set earlier. A listener set after that
 * replaces the dismissing one.
 */
package com.rentatix.sinan.view.useguide

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.rentatix.sinan.dialog.SNDialog
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.view.useguide.model.SNUseGuideBean

class SNUseGuideView : TemplateView, RelativeLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    /**
     * The other constructors chain here, so initView runs once per construction.
     */
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        initView(context)
    }


    interface UseGuideListener {
        fun onSubmit()
        fun onClose()
    }

    private fun initView(mContext: Context) {
        // mContext must be set before initRecycler, because reading a lateinit field earlier would
        // throw.
        this.mContext = mContext
        LayoutInflater.from(mContext).inflate(R.layout.sn_useguide_view, this)
        initRecycler()
        bindClickListeners()
    }

    private var useGuideBean: SNUseGuideBean? = null

    private fun initRecycler() {
        findViewById<RecyclerView>(cn.com.zrent.app.R.id.useguide_recycler).layoutManager =
            LinearLayoutManager(mContext)
    }

    private var adapter: SNUseGuideAdapter? = null
    private lateinit var mContext: Context
    private var dialog: SNDialog? = null

    /**
     * Only the first call creates the dialog and installs the dismissing listener; later calls
     * reuse both.
     */
    private fun ensureDialog() {
        if (dialog == null) {
            dialog = SNDialog(context)
            dialog!!.setContentView(this)
            // Inside the dialog both buttons simply close it
            listener = object : UseGuideListener {
                override fun onSubmit() {
                    dialog?.dismiss()
                }

                override fun onClose() {
                    dialog?.dismiss()
                }
            }
        }
    }

    private var listener: UseGuideListener? = null


    /**
     * The click handlers read listener at click time, so a listener replaced later takes effect
     * without rebinding.
     */
    private fun bindClickListeners() {
        findViewById<ImageView>(cn.com.zrent.app.R.id.useguide_close_btn).setOnClickListener {
            listener?.onClose()
        }
        findViewById<Button>(cn.com.zrent.app.R.id.useguide_submit_btn).setOnClickListener {
            listener?.onSubmit()
        }
    }

    override fun getView(): View {
        return this
    }


    fun setOnUseGuideListener(useGuideListener: UseGuideListener) {
        listener = useGuideListener
    }

    /**
     * Each call creates a new adapter and swaps it into the recycler. A null optionList is passed
     * straight to the adapter.
     */
    fun setUseGuideData(snUseGuideBean: SNUseGuideBean) {
        useGuideBean = snUseGuideBean
        findViewById<TextView>(cn.com.zrent.app.R.id.useguideview_title_tv).text = snUseGuideBean.title
        val list = snUseGuideBean.optionList
        adapter = SNUseGuideAdapter(mContext, list)
        findViewById<RecyclerView>(cn.com.zrent.app.R.id.useguide_recycler).adapter = adapter
    }

    override fun show() {
        ensureDialog()
        dialog?.show()
    }
}
