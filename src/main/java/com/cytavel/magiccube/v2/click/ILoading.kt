package com.cytavel.magiccube.v2.click

/**
 * 卡片加载中的提示（由页面提供）
 */
interface ILoading
