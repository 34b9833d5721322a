package com.cytavel.library.lego.core

/**
 * 卡片的布局方式
 */
enum class LayoutType {
    SIMPLE, LINEAR, GRID, HEADER_GRID, STAGGER, STICKY, COLUMN, IMAGE_LINEAR
}
