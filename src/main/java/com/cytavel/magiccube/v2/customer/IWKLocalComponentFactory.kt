package com.cytavel.magiccube.v2.customer

import android.view.View

/**
 * 本地组件工厂：按组件名给卡片提供原生视图
 */
interface IWKLocalComponentFactory<V : View>
