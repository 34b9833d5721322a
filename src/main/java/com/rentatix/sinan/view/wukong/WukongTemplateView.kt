/*
 * A FrameLayout template view that hosts a MagicBoxLayout inflated from sn_magic_template_view.
 * setMagicUrl forwards the dsl and data to loadByUrl and passes its Boolean result to block.
 * show() only makes the view visible.
 */
package com.rentatix.sinan.view.wukong

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.rentatix.sinan.engine.TemplateView

class WukongTemplateView : FrameLayout, TemplateView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        initView(context)
    }

    fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.sn_magic_template_view, this)
    }

    fun setMagicUrl(dsl: String, data: Map<String, Any?>?, block: (Boolean) -> Unit) {
        // If the layout view is not found, the safe call skips loading and block is never invoked.
        findViewById<MagicBoxLayout>(cn.com.zrent.app.R.id.layout_magic_view)?.loadByUrl(dsl, data, null, { block(it) }, null)
    }

    override fun getView(): View {
        return this
    }

    override fun show() {
        setVisibility(View.VISIBLE)
    }
}
