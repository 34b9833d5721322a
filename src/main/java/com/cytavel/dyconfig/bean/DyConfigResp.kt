package com.cytavel.dyconfig.bean

/** The configs of a batch refresh. */
class DyConfigResp {
    var configs: List<DyConfigBean>? = null
}
