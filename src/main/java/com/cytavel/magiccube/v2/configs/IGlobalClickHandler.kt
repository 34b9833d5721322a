package com.cytavel.magiccube.v2.configs

/**
 * 卡片点击的全局处理：没有页面级监听时由它打开链接
 */
interface IGlobalClickHandler {
    fun onCardClick(url: String)
}
