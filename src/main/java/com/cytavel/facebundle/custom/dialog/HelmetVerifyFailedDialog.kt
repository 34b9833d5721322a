package com.cytavel.facebundle.custom.dialog

import androidx.fragment.app.DialogFragment

/** Shown when the helmet check fails; the screens only dismiss it. */
class HelmetVerifyFailedDialog : DialogFragment()
