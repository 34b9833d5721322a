package com.cytavel.magiccube.v2.click

/**
 * 页面级的卡片点击监听
 */
interface IOnCardClickListener
