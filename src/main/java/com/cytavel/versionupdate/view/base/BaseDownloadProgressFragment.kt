package com.cytavel.versionupdate.view.base

/** The download progress dialog; an app may give its own. */
open class BaseDownloadProgressFragment : BaseDialogFragment()
