package com.cytavel.ads.dataservice.model

import java.io.Serializable

/**
 * A festival splash: its kind, priority and day, and the user's data it greets with.
 */
class HBFestivalModel(
    var festivalType: String? = null,
    var festivalPriority: Int = -1,
    var festivalTime: String? = null,
    var usr_pub_nick_name: String? = null,
    var usr_pub_create_time: String? = null
) : Serializable
