/*
 * Centered pop-up that shows one advert image with a close button, configured through its nested
 * Builder. The Builder collects a click listener and a drawable, and create passes the Builder
 * itself to newInstance. The dialog reads those values in initViews and initParams. Tapping the
 * image runs the builder's listener and then dismisses the dialog; tapping close only dismisses
 * it.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.cytavel.advertbundle.operationdialog.basedialog.ActionBaseDialog
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.AdDialogChangedListener
import com.cytavel.advertbundle.view.AdvertImageView
import com.cytavel.ui.util.NoDoubleClickListener

class AdHomePageDialog(context: Context) : ActionBaseDialog(Gravity.CENTER, true, context) {
    /**
     * The builder newInstance created this instance with.
     */
    private var builder: AdHomePageDialog.Builder? = null

    companion object {

        @JvmStatic
        fun newInstance(builder: AdHomePageDialog.Builder): AdHomePageDialog {
            // The builder is assigned only after the constructor returns, so it stays null until
            // newInstance finishes.
            return AdHomePageDialog(builder.context).also { it.builder = builder }
        }

    }

    /**
     * Returns null for an instance that was not made through newInstance.
     */
    override fun getDialogChangedListener(): AdDialogChangedListener? {
        return builder?.adDialogChangedListener
    }

    /**
     * The drawable comes from this dialog's builder, so it must be set before create.
     */
    override fun initParams() {
        // When the builder has no drawable, null is passed, which clears the image instead of
        // keeping a default.
        rootView?.findViewById<AdvertImageView>(cn.com.zrent.app.R.id.actionDialogImage)
            ?.setImageDrawable(builder?.drawable)
    }

    override fun initViews(): View? {
        // Inflates with no parent and attaches only the click handlers here; the image itself is
        // set in initParams.
        val view = View.inflate(
            builder?.context, com.cytavel.hellobikeatlas.R.layout.ad_dialog_home_page, null
        )
        view.run {
            this.findViewById<AdvertImageView>(cn.com.zrent.app.R.id.actionDialogImage)
                .setOnClickListener(object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(view: View) {
                        // The caller's listener runs first, then the dialog closes whether or not
                        // a listener was set.
                        builder?.clickListener?.onClick(view)
                        dismiss()
                    }
                })
            this.findViewById<AppCompatImageView>(cn.com.zrent.app.R.id.actionDialogClose)
                .setOnClickListener(object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(view: View) {
                        dismiss()
                    }
                })
        }
        return view
    }

    override fun setupDialogConfig(dialog: Dialog?) {

    }

    class Builder(context: Context) : AdBuilder(context) {

        var clickListener: NoDoubleClickListener? = null
        var drawable: Drawable? = null

        /**
         * Returns this so the setters can be chained before create.
         */
        fun setClick(clickListener: NoDoubleClickListener): Builder {
            this.clickListener = clickListener
            return this
        }

        fun setImageDrawable(drawable: Drawable): Builder {
            this.drawable = drawable
            return this
        }


        /**
         * Hands this builder to the new dialog, whose initViews and initParams read it.
         */
        override fun create(): AdHomePageDialog {
            return newInstance(this)
        }

    }
}
