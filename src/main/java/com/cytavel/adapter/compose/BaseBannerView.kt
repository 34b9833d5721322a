/*
 * Banner base adding a lazily built untyped list, read through list.value.
 */
package com.cytavel.adapter.compose

/**
 * 轮播图
 */
abstract class BaseBannerView : BaseBannerViews() {
    val list = lazy {
        mutableListOf<Any>()
    }
}
