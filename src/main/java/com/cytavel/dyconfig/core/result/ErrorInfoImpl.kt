package com.cytavel.dyconfig.core.result

class ErrorInfoImpl(val code: Int, val msg: String)
