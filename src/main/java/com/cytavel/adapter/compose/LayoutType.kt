package com.cytavel.adapter.compose

/**
 * How a unit's items are laid out: SIMPLE is one view, LINEAR a list of rows.
 */
enum class LayoutType {
    SIMPLE, LINEAR
}
