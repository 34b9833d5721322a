package com.cytavel.middle.poi_bundle.searchaddress.model

/** A destination the user went to, reported (as a JSON list) to the hitch service's history. */
class HistoryDestinationInfo
