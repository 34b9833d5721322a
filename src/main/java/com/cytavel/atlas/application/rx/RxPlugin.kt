/*
 * Installs an identity IO scheduler handler on the main thread during startup.
 */
package com.cytavel.atlas.application.rx

import com.cytavel.startup.task.MainTask

import io.reactivex.plugins.RxJavaPlugins

class RxPlugin : MainTask() {
    override fun runOnMainThread(): Boolean {
        return true
    }

    override fun run() {
        // Returns each scheduler unchanged.
        RxJavaPlugins.setIoSchedulerHandler { scheduler -> scheduler }
    }

}
