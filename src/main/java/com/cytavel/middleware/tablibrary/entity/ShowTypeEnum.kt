package com.cytavel.middleware.tablibrary.entity

/**
 * How a tab shows its marketing mark: nothing, a picture, a red point, a bubble, an inline badge
 * or a pop.
 */
enum class ShowTypeEnum {
    NULL, PICTURE, RED_POINT, BUBBLE, INLINE, POP
}
