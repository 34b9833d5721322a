package com.cytavel.okdownload.core.cause

enum class EndCause { COMPLETED, ERROR, CANCELED }
