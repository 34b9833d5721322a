package com.cytavel.okdownload.core.cause

/** Why a download could not resume where it stopped (it then starts over). */
enum class ResumeFailedCause { FILE_NOT_EXIST }
