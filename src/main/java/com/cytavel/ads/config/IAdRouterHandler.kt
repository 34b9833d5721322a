package com.cytavel.ads.config

import android.content.Context
import com.cytavel.ads.ext.logd

/**
 * Opens what an ad links to outside the app's pages, such as a mini program.
 */
interface IAdRouterHandler {
    fun openMiniProgram(context: Context, userName: String, path: String, miniProgramType: Int) {
        logd("openMiniProgram: $userName $path $miniProgramType")
    }
}
