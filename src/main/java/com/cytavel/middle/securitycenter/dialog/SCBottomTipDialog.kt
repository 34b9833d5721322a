/*
 * Shows a bottom-sheet tip with a title, a subtitle and up to two buttons, set up through the
 * nested Builder, whose build copies every field into a new dialog. The fields are applied to
 * views only in onViewCreated, so they must be set before the dialog is shown. A button with null
 * or empty text is hidden, and a shown button with no action just dismisses. Click actions run
 * with the dialog as receiver, so they can call dismiss or other members directly.
 */
package com.cytavel.middle.securitycenter.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show

class SCBottomTipDialog : SCBaseDialog() {

    private var title: String? = null
    private var titleSize: Int? = null
    private var subtitle: String? = null
    private var subtitleSize: Int? = null
    private var subtitleColor: Int? = null
    private var leftText: String? = null
    private var leftClickAction: (SCBottomTipDialog.() -> Unit)? = null
    private var rightText: String? = null
    private var rightClickAction: (SCBottomTipDialog.() -> Unit)? = null

    override fun isBottomSheet(): Boolean = true

    /**
     * The base onCreateView inflates this layout into its FrameLayout root, and onViewCreated
     * looks up the views by id.
     */
    override fun getContentViewId(): Int = R.layout.dialog_sc_bottom_tip

    /**
     * Overrides the base theme choice, so the BottomSheetDialog built in the base onCreateDialog
     * uses this style.
     */
    override fun getTheme(): Int = cn.com.zrent.app.R.style.sc_dialog_theme

    fun bindButton(tvButton: TextView, title: String?, clickAction: (SCBottomTipDialog.() -> Unit)?) {
        if (title.isNullOrEmpty()) {
            tvButton.hide()
        } else {
            tvButton.show()
            tvButton.text = title
            // 点击事件
            if (clickAction != null) {
                // Clicking does not dismiss unless the action itself calls dismiss.
                tvButton.setOnClickListener { clickAction(this) }
            } else {
                tvButton.setOnClickListener { dismiss() }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tvTitle = view.findViewById<TextView>(cn.com.zrent.app.R.id.tvTitle)
        val tvSubtitle = view.findViewById<TextView>(cn.com.zrent.app.R.id.tvSubtitle)
        val tvLeftButton = view.findViewById<TextView>(cn.com.zrent.app.R.id.tvLeftButton)
        val tvRightButton = view.findViewById<TextView>(cn.com.zrent.app.R.id.tvRightButton)

        tvTitle.text = title
        // textSize is in sp, so a titleSize of 18 gives 18 sp, and null keeps the layout's size.
        titleSize?.let { tvTitle.textSize = it.toFloat() }

        tvSubtitle.text = subtitle
        subtitleSize?.let { tvSubtitle.textSize = it.toFloat() }
        subtitleColor?.let { tvSubtitle.setTextColor(it) }

        bindButton(tvLeftButton, leftText, leftClickAction)
        bindButton(tvRightButton, rightText, rightClickAction)
    }

    /**
     * The size, color and left-button fields have no setters here, so build passes null for them,
     * and the dialog keeps the layout's defaults and hides the left button.
     */
    class Builder {

        private var title: String? = null
        private var titleSize: Int? = null
        private var subtitle: String? = null
        private var subtitleSize: Int? = null
        private var subtitleColor: Int? = null
        private var leftText: String? = null
        private var leftClickAction: (SCBottomTipDialog.() -> Unit)? = null
        private var rightText: String? = null
        private var rightClickAction: (SCBottomTipDialog.() -> Unit)? = null

        fun setTitle(title: String?) {
            this.title = title
        }

        fun setSubtitle(subtitle: String?) {
            this.subtitle = subtitle
        }

        /**
         * Null or empty text hides the right button, and a null click makes it dismiss the dialog.
         */
        fun setRightButton(title: String?, click: (SCBottomTipDialog.() -> Unit)?) {
            this.rightText = title
            this.rightClickAction = click
        }

        /**
         * Each call returns a new dialog, but all dialogs from one Builder share the same action
         * lambdas.
         */
        fun build(): SCBottomTipDialog {
            return SCBottomTipDialog().apply {
                this.title = this@Builder.title
                this.titleSize = this@Builder.titleSize
                this.subtitle = this@Builder.subtitle
                this.subtitleSize = this@Builder.subtitleSize
                this.subtitleColor = this@Builder.subtitleColor
                this.leftText = this@Builder.leftText
                this.leftClickAction = this@Builder.leftClickAction
                this.rightText = this@Builder.rightText
                this.rightClickAction = this@Builder.rightClickAction
            }
        }

    }
}
