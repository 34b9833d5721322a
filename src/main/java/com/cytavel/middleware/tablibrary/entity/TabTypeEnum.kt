package com.cytavel.middleware.tablibrary.entity

/**
 * The kinds of bottom tabs.
 */
enum class TabTypeEnum {
    HOME, DRIVER, MEDIA, WALLET, ME
}
