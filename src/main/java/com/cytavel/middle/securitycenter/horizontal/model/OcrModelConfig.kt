package com.cytavel.middle.securitycenter.horizontal.model

/**
 * What a capture page shows: its title [modelName], the capture requirements, the sample
 * picture ([url], else [defaultUrl]) and the message of a failed check; [ocrType] 102 is a
 * video.
 */
class OcrModelConfig(
    var modelName: String? = null,
    var tips: CharSequence? = null,
    var ocrTipBg: String? = null,
    var ocrTipBoldTitle: String? = null,
    var ocrFailTip: String? = null,
    var ocrType: Int = 0,
    var ocrDetailMsg: CharSequence? = null,
    var registerDescribe: String? = null,
    var defaultIcon: Int = 0,
    var certificateType: String? = null,
    var url: String? = null,
    var defaultUrl: String? = null,
    var errorMsg: String? = null
)
