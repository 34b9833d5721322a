package com.cytavel.advertbundle.model

import android.content.Context
import com.cytavel.advertbundle.AdvActivityCenter
import java.lang.ref.WeakReference

/**
 * A page subscribed to advert pushes: its context (held weakly), its callback and the business info
 * its dialogs get.
 */
class MsgPageModel {
    var context: WeakReference<Context>? = null
    var callback: AdvActivityCenter.ActivityCenterCallback? = null
    var businessInfo: Map<String, String>? = null
}
