/*
 * Base for builders that create an ActionBaseDialog, carrying the context and an optional change
 * listener through chained setters.
 */
package com.cytavel.advertbundle.operationdialog.basedialog

import android.content.Context

abstract class AdBuilder(var context: Context) {

    var adDialogChangedListener: AdDialogChangedListener? = null

    fun setDialogChangedListener(listenerAd: AdDialogChangedListener?): AdBuilder {
        this.adDialogChangedListener = listenerAd
        return this
    }

    abstract fun create(): ActionBaseDialog
}
