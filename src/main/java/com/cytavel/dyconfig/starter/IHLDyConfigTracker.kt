package com.cytavel.dyconfig.starter

interface IHLDyConfigTracker {
    fun track(pointId: String, categoryId: String, params: Map<String, String>)
}
