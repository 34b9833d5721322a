package com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View

import androidx.fragment.app.FragmentManager

import com.cytavel.advertbundle.hybrid.behavior.HybridAdvertBehavior
import com.cytavel.advertbundle.operationdialog.basedialog.ActionBaseDialog
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.AdDialogChangedListener
import com.cytavel.bundlelibrary.util.WebStarter

/**
 * Shows no view of its own. Showing it opens the builder's url in a web page and then dismisses
 * the dialog right away.
 */
class ActionDefaultWebDialog(context: Context) : ActionBaseDialog(Gravity.CENTER, false, context) {
    // The builder passed to newInstance for this dialog; read by the dialog after creation
    private var builder: Builder? = null
    
    
    
    /**
     * Comes from this dialog's own builder, so it is null when no builder or listener was set.
     */
    override fun getDialogChangedListener(): AdDialogChangedListener? = builder?.adDialogChangedListener
    
    
    override fun initParams() = Unit
    
    override fun setupDialogConfig(dialog: Dialog?) = Unit
    
    
    override fun initViews(): View? = null

    
    /**
     * The builder read here is the one newInstance received when it created this dialog.
     */
    override fun show(manager: FragmentManager) {
        super.show(manager)
        // Opens the url in a web page instead of showing a dialog, then closes itself
        WebStarter
                .create(context)
                .enableHybridBehavior(builder?.hybridAdvertBehavior)
                .setUrl(builder?.url)
                
                .start()
        dismiss()
    }
    
    companion object {
        @JvmStatic
        fun newInstance(builder: Builder): ActionDefaultWebDialog {
            // The builder is stored on the new dialog, because the dialog reads its settings
            // from its own builder field.
            return ActionDefaultWebDialog(builder.context).also { it.builder = builder }
        }
    }
    
    class Builder(context: Context) : AdBuilder(context) {
        var hybridAdvertBehavior: HybridAdvertBehavior? = null
        
        var url: String? = null
        
        
        fun setHybridAdvertBehavior(hybrid: HybridAdvertBehavior): Builder {
            this.hybridAdvertBehavior = hybrid
            return this
        }
        
        fun setUrl(url: String): Builder {
            this.url = url
            return this
        }
        
        
        override fun create(): ActionDefaultWebDialog {
            return newInstance(this)
        }
        
    }
    
}
