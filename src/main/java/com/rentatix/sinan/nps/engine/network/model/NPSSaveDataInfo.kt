package com.rentatix.sinan.nps.engine.network.model

/**
 * The user's NPS answer: the ad, the score and the reasons chosen.
 */
class NPSSaveDataInfo {
    var adGuid: String? = null
    var score: Int = 0
    var tagList: List<String>? = null
    var extra: String? = null
}
