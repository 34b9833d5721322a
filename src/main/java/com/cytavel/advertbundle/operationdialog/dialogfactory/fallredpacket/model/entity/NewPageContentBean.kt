package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity

/**
 * How the new red packet dialog looks: its header (image or Lottie, with a link), backgrounds and
 * the receive button before and after the awards are taken.
 */
class NewPageContentBean {
    var topBgNew: TopBg? = null
    var footBg: StyleBean? = null
    var isCloseDialog: Boolean = false
    /** Shows a second ("not now") button beside the receive button. */
    var showTemporary: Boolean = false
    var getBtnText: String? = null
    var getBtnColor: String? = null
    var getBtnBg: StyleBean? = null
    var getBtnAfterText: String? = null
    var getBtnAfterColor: String? = null
    var getBtnAfterBg: StyleBean? = null
    var getBtnAfterAppLink: String? = null
    var cancelBtnText: String? = null
    var cancelBtnColor: String? = null
    var cancelBtnBg: StyleBean? = null
    var cancelBtnAfterText: String? = null
    var cancelBtnAfterColor: String? = null
    var cancelBtnAfterBg: StyleBean? = null

    fun showTemporary(): Boolean = showTemporary

    /** Click type 1 opens the header's link; any other type (or none) leaves the header inert. */
    fun judgeClickable(clickType: Int?): Boolean = clickType == 1

    class TopBg {
        var topImgJson: String? = null
        var redPacketColor: StyleBean? = null
        var btnUseBg: StyleBean? = null
        var clickType: Int? = null
        var targetUrl: TargetUrl? = null
    }

    class TargetUrl {
        var app: String? = null
    }
}
