package com.cytavel.magiccube.v2.configs

/**
 * 卡片的二维码能力（由组件工厂提供）
 */
interface IWKQRCodeComponentHandler
