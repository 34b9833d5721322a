package com.cytavel.facebundle.custom.help

import android.content.Intent

interface HLRouterCallback {
    fun onActivityResult(resultCode: Int, intent: Intent?)
}
