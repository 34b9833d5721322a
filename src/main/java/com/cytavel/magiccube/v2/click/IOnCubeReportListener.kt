package com.cytavel.magiccube.v2.click

/**
 * 页面级的卡片埋点监听
 */
interface IOnCubeReportListener
