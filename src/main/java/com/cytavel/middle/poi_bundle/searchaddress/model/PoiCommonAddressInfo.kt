package com.cytavel.middle.poi_bundle.searchaddress.model

/**
 * A saved address of the hitch service; [isSet] false for a placeholder row ("set home address"),
 * [order] ranks the rows (higher first).
 */
class PoiCommonAddressInfo(
    var type: CommonAddressType? = null,
    var isSet: Boolean = false,
    var order: Int = 0,
    var shortAddr: String? = null
)
