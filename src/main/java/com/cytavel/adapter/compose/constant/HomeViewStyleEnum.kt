package com.cytavel.adapter.compose.constant

/**
 * The scene a unit is used in (BaseView.viewStyleType).
 */
enum class HomeViewStyleEnum {
    HomepageStyle3_0
}
