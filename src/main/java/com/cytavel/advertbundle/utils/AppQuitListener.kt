package com.cytavel.advertbundle.utils

interface AppQuitListener {
    fun onAppQuit()
}
