package com.cytavel.userbundle.business.menu.model.entity

import java.io.Serializable

/**
 * The signed-in user's profile as the "mine" page shows it.
 */
class MineInfo : Serializable {
    var nickName: String? = null
    var headPortrait: String? = null
    var mobilePhone: String? = null
    /** Register time in epoch millis (the "my information" screen). */
    var registerTime: Long? = null
    /** Picks the default avatar when there is no head portrait. */
    var sex: Int? = null
}
