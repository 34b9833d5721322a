package com.cytavel.adapter.compose

/**
 * A unit's layout information (BaseView.layout()).
 */
data class LayoutEntity(val type: LayoutType = LayoutType.LINEAR)
