package com.cytavel.userbundle.business.versionupdate.command

import android.content.Context

/**
 * Downloads a new app package with a notification: the download command that bundlelibrary
 * already holds.
 */
class DownloadFileCommandImpl(context: Context, title: String, content: String, saveFileName: String, url: String?) :
    com.cytavel.bundlelibrary.util.download.DownloadFileCommandImpl(context, title, content, saveFileName, url)
