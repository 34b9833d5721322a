package com.cytavel.ads.widget

/**
 * Told when a link inside a template was tapped.
 */
interface IOnTemplateClickListener {
    fun onTemplateInnerClick(url: String)
}
