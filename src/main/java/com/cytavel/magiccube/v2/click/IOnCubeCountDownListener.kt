package com.cytavel.magiccube.v2.click

/**
 * 页面级的卡片倒计时监听
 */
interface IOnCubeCountDownListener
