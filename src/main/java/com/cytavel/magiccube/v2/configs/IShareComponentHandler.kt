package com.cytavel.magiccube.v2.configs

/**
 * 卡片的分享能力（由组件工厂提供）
 */
interface IShareComponentHandler
