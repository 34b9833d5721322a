package com.cytavel.middle.poi_bundle.searchaddress.model

/** The city an address search runs in. */
class CityInfo
