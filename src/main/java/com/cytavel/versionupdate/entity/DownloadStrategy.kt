package com.cytavel.versionupdate.entity

/** Where the package is fetched: by the app's own downloader or by the system's browser. */
enum class DownloadStrategy {
    APP,
    BROWSER
}
