package com.cytavel.middleware.tablibrary.entity

/**
 * The guids of tab marks already shown, kept across restarts.
 */
class TabInfoConfig {
    var guidList: MutableList<String>? = mutableListOf()
}
