package com.cytavel.ads.template.adv

import com.cytavel.ads.template.manager.HBNativeUnifiedAdManager

/**
 * A native unified ad template, handed the manager that gives it its render.
 */
interface IHBNativeUnifiedAd {
    fun bindHBNativeUnifiedAdManager(manager: HBNativeUnifiedAdManager?)
}
