package com.cytavel.middleware.tablibrary.entity

/**
 * The tab bar's background skin: a picture (or, with suffix "json", a Lottie animation) until
 * endTime.
 */
class TabSkinData {
    var picUrl: String? = null
    var suffix: String? = null
    var endTime: Long? = null
}
