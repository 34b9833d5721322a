package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity

/**
 * The falling red packet the server offers: its activity, its awards, and the page content (a JSON
 * text read as [RedPacketPageContentBean]).
 */
class FallRedPacketInfo {
    var activityCode: String? = null
    var componentKey: String? = null
    var title: String? = null
    var mainHeading: String? = null
    var subHeading: String? = null
    /** Awards are already given when shown; otherwise the user takes them with a button. */
    var autoSendPrize: Boolean = false
    var pageContent: String? = null
    var awardList: List<AwardBean>? = null
}
