package com.cytavel.ads.base.view.banner

import android.view.View

/**
 * Gives the view that a page of the banner shows for its data (it may wrap or resize it).
 */
interface IOnTemplateModifier {
    fun onModifier(data: Any, container: View, view: View): View
}
