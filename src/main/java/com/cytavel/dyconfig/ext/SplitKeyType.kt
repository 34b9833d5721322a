package com.cytavel.dyconfig.ext

/** What a config is split by; its code is the bean's splitKeyType. */
enum class SplitKeyType(val code: String) {
    USER("USER"),
    DEVICE("DEVICE")
}
