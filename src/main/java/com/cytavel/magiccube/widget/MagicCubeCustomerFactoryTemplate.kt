package com.cytavel.magiccube.widget

/**
 * 本地组件模板（按场景复用的适配器），以名字登记在卡片配置里
 */
interface MagicCubeCustomerFactoryTemplate
