/*
 * Mutable holder for a point's name, id, longitude and latitude, all kept as strings that default
 * to empty.
 */
package com.cytavel.mapbundle.recommend.model

class RecommendUbt {

    var POI_name: String = ""
    var POI_id: String = ""
    var lon: String = ""
    var lat: String = ""

}
