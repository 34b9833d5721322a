package com.cytavel.middle.poi_bundle.searchaddress.model

/** A search history entry the address search starts from. */
class SearchHisInfo
