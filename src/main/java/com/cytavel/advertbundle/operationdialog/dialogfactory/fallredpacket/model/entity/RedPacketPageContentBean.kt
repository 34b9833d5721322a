package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity

/**
 * How the falling red packet dialog looks: header image, titles, backgrounds and the buttons before
 * and after the awards are taken.
 */
class RedPacketPageContentBean {
    var tianjianghongbaoImg: String? = null
    var title: String? = null
    var titleColor: String? = null
    var subtitle: String? = null
    var subtitleColor: String? = null
    var popupBgInfo: StyleBean? = null
    var operationStyle: StyleBean? = null
    /** Shows a second ("not now") button beside the receive button. */
    var showTemporary: Boolean = false
    var temporaryBtn: String? = null
    var temporaryBtnColor: String? = null
    var temporBtnStyle: StyleBean? = null
    var receiveBtn: String? = null
    var receiveBtnColor: String? = null
    var receiveBtnStyle: StyleBean? = null
    /** After a receive: close the dialog instead of switching the buttons. */
    var isCloseDialog: Boolean = false
    var afterAppLink: String? = null
    var afterBtnText: String? = null
    var afterBtnColor: String? = null
    var afterBtnBg: StyleBean? = null
    var afterCloseText: String? = null
    var afterCloseTextColor: String? = null
    var afterCloseBtnBg: StyleBean? = null
}
