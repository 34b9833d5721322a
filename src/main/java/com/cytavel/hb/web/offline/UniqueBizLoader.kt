package com.cytavel.hb.web.offline

import com.cytavel.hb.web.HbWebResourceLoader

/**
 * 一个已安装的业务离线包及其资源加载器
 */
class UniqueBizLoader(
    val version: String,
    val uniqueId: String,
    val resourcePath: String,
    val loader: HbWebResourceLoader
)
