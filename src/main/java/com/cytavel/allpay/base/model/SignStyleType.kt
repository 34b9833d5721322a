package com.cytavel.allpay.base.model

/** 签约的展示样式：单按钮（开关）、双按钮，或不展示 */
enum class SignStyleType {
    SINGLE_BTN,
    DOUBLE_BTN,
    NONE
}
