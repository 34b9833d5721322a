/*
 * Registers a router module whose lazy start attaches a process-wide lifecycle observer that
 * drives app-list collection. The eager initialize does nothing. All setup waits for
 * onLazyInitialize, which stores the application context and posts observer registration to the
 * main looper.
 */
package com.cytavel.securitycheck

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.ProcessLifecycleOwner

import com.cytavel.routerprotocol.ILazyModule
import com.cytavel.routerprotocol.ModuleAdapter
import com.cytavel.routerprotocol.service.IModule
import com.cytavel.securitycheck.observer.AppLifecycleSecurityObserver
import com.sankuai.waimai.router.annotation.RouterService

/**
 * Published under both IModule and ILazyModule so the router can look it up through either
 * interface.
 */
@RouterService(interfaces = [IModule::class, ILazyModule::class])
class SecurityCheckModule : ModuleAdapter() {

    private var context: Context? = null

    override fun initialize(application: Application?, bundle: Bundle?) {
    }

    override fun onLazyInitialize(app: Application, bundle: Bundle?) {
        super.onLazyInitialize(app, bundle)
        context = app
        // Lazy modules start off the main thread; lifecycle observers are added on it.
        Handler(Looper.getMainLooper()).post {
            // Each onLazyInitialize call adds a new observer, so calling it twice would register
            // two observers.
            ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleSecurityObserver(app))
        }
    }

    override fun onActivityFinish() {
        super.onActivityFinish()
    }

}
