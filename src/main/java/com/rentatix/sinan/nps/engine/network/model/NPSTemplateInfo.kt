package com.rentatix.sinan.nps.engine.network.model

/**
 * The NPS survey an ad shows: its template key and template data.
 */
class NPSTemplateInfo {
    var adGuid: String? = null
    var templateKey: String? = null
    var templateData: Map<String, Any?>? = null
}
