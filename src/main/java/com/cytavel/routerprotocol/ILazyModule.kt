package com.cytavel.routerprotocol

import android.app.Application
import android.os.Bundle

/** A module that finishes its set-up after the home page has loaded (LazyModuleTask). */
interface ILazyModule {
    fun onLazyInitialize(app: Application, bundle: Bundle?)
}
