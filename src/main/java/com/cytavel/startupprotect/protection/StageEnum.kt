package com.cytavel.startupprotect.protection

/** How far a start got: the application start, then the home screen. */
enum class StageEnum { STARTUP, HOMEPAGE }
