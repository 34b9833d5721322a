package com.cytavel.advertbundle.hybrid.behavior

/**
 * What a web page hosting the marketing bridge does with the page's tracking calls (exposures and
 * button clicks, with their business info).
 */
interface HybridAdvertBehavior {
    fun onModelExposeEvent(businessInfo: HashMap<String, String>?)

    fun onClickBtnEvent(businessInfo: HashMap<String, String>?)
}
