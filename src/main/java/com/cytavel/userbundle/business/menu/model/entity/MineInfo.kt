package com.cytavel.userbundle.business.menu.model.entity

import java.io.Serializable

/**
 * The signed-in user's profile as the "mine" page shows it.
 */
class MineInfo : Serializable {
    var nickName: String? = null
    var avatar: String? = null
    var mobile: String? = null
}
