/*
 * Calls every ILazyModule service found by the router, passing the application and a fresh empty
 * Bundle.
 */
package com.cytavel.atlas.application.task

import android.app.Application
import android.os.Bundle

import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.ILazyModule
import com.cytavel.startup.task.Task

/**
 * description : 延迟初始化
 */
class LazyModuleTask(val context: Application) : Task() {
    override fun run() {
        // The try wraps the whole loop, so one throwing module stops the rest.
        try {
            val modules = HelloRouter.getServices(ILazyModule::class.java)
            for (module in modules) {
                module.onLazyInitialize(context, Bundle())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
