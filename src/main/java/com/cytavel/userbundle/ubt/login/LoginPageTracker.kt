package com.cytavel.userbundle.ubt.login

/**
 * The login pages the user went through in this session, in order; the page before the current
 * one is reported as the last page.
 */
object LoginPageTracker {

    private val pages = ArrayList<String>()

    @JvmStatic
    fun pushPage(page: String) {
        if (pages.lastOrNull() != page) pages.add(page)
    }

    @JvmStatic
    fun lastPage(): String? = if (pages.size >= 2) pages[pages.size - 2] else null

    @JvmStatic
    fun clear() {
        pages.clear()
    }
}
