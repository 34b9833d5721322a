package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/** A part that puts its tab on the home page (PortalActivity asks every one of them). */
interface IHomePageRegisterTabService {
    fun registerTabBasicInfo(context: Context?)

    fun registerPageTab(context: Context?)
}
