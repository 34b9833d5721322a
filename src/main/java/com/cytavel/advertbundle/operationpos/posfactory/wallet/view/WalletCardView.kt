/*
 * Card view that stays hidden until a title is given. It then shows both texts and sends taps on
 * the button, and on the card itself, to one receive callback.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.com.zrent.app.R
import com.cytavel.ui.util.NoDoubleClickListener

class WalletCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    var onClickListener: WalletCardClickListener? = null

    interface WalletCardClickListener {
        fun onReceiveClick(view: View)
    }

    init {
        LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.ad_view_wallet_card, this)
        // Starts hidden, so a card that never gets a title takes no layout space.
        visibility = GONE
    }

    /**
     * Makes the card visible on every call. Repeated calls overwrite both texts and replace both
     * click handlers.
     */
    fun setWalletCardViewTitle(title:String, btnTitle:String) {
        visibility = VISIBLE
        findViewById<TextView>(R.id.adTvTitle).text = title
        findViewById<TextView>(R.id.adTvReceive).text = btnTitle
        findViewById<TextView>(R.id.adTvReceive).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                onClickListener?.onReceiveClick(view)
            }
        })
        // A tap anywhere on the card fires the same callback as the button, so receivers cannot
        // tell the two apart except by the view passed in.
        this.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                onClickListener?.onReceiveClick(view)
            }
        })
    }
}
