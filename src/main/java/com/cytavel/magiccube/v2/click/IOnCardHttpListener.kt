package com.cytavel.magiccube.v2.click

/**
 * 页面级的卡片网络请求监听
 */
interface IOnCardHttpListener
