package com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.entity

/**
 * The order share red packet dialog's content: shareEntry 1 asks first and opens a share chooser,
 * 2 shows the WeChat buttons inline.
 */
class PageContentBean {
    var popSwitch: Boolean? = null
    var shareEntry: Int = 0
    var dialog2TitleTextPre: String? = null
    var dialog2TitleTextMiddle: String? = null
    var dialog2TitleTextEnd: String? = null
    var shareTitle: String? = null
    var shareDesc: String? = null
    var shareThumb: String? = null
    var shareUrl: String? = null
    var shareConfig: ShareConfig? = null

    /** Shares the page as a WeChat mini program when all three are given. */
    class ShareConfig {
        var shareMiniGramOriginId: String? = null
        var miniPath: String? = null
        var wxMiniImg: String? = null
    }
}
