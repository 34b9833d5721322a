package com.cytavel.bifrost.services

import android.content.Context
import android.os.Bundle

/**
 * 微应用服务：认领并打开微应用链接
 */
interface IBiFrostService {
    fun isBifrostUrl(context: Context?, url: String?, requestCode: Int, callback: ActivityResultCallback?, bundle: Bundle?): Boolean
}
