package com.cytavel.middle.securitycenter.ab

import android.content.Context

/** The recording experiment's settings, kept per app. */
class AudioRecordABConfigRepo(val context: Context)
