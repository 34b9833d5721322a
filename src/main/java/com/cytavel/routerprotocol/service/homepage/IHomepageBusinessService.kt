package com.cytavel.routerprotocol.service.homepage

/** The home page's work queue, run after its advert has loaded. */
interface IHomepageBusinessService {
    fun addQueue(runnable: Runnable?)

    fun afterLoadAdvert()
}
