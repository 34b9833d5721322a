package com.cytavel.library.lego.engine.v1.layout

import com.alibaba.android.vlayout.layout.LinearLayoutHelper

/**
 * 带背景图的线性布局，image 为背景图地址或资源
 */
class ImageLinearLinearLayoutHelper : LinearLayoutHelper() {
    var image: Any? = null
}
