/*
 * Bundles a location option, defaulting to a new HLTencentLocationOption, with an optional
 * business number and identifier.
 */
package com.cytavel.map.location.tencent.model

import com.cytavel.map.location.tencent.HLTencentLocationOption

class HLTencentLocationParams(
    var option: HLTencentLocationOption = HLTencentLocationOption(),
    var business: Int? = null,
    var businessIdentify: String? = null
)
