package com.cytavel.facebundle.custom.help

interface OnCountDownListener {
    fun onFinish()
}
