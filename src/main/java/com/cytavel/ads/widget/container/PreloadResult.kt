package com.cytavel.ads.widget.container

/**
 * The outcome of preloading a creative's third-party ad: code 0 is success.
 */
class PreloadResult(val code: Int, val msg: String?) {

    val isSuccess: Boolean
        get() = code == SUCCESS

    companion object {
        const val SUCCESS = 0

        fun successResult() = PreloadResult(SUCCESS, null)
    }
}
