package com.cytavel.middle.poi_bundle.search.model

/** What a caller sets up for the POI search module (kept on PoiChangerListenerHolder's stack). */
class PoiModuleConfig
