package com.cytavel.ads.config

import android.content.Context

/**
 * Opens an ad's link; the host app decides how (e.g. its web page).
 */
interface HBAdClickListener {
    fun onClick(context: Context, url: String)
}
